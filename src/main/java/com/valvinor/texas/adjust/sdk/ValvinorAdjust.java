/*
 * Reports app sessions, player milestones and purchases as Adjust tracking events, and keeps most
 * of them from repeating by recording marks in SharedPreferences. The "Adjust" store holds marks
 * meant to last for good, and the "Adjust_today" store holds per-day marks that are wiped when a
 * server time request answers "0". onCreate loads the stores, sends that request and registers a
 * receiver for system-dialog broadcasts. Login reports flow through Login_compelet, then
 * login_todayCompelet, then Facebook_login. The static UID and state fields are set by the login
 * and position calls and later read by send_data when the recent-apps key is pressed.
 */
package com.valvinor.texas.adjust.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.utils.FacebookInterfaces;
import com.valvinor.texas.sdk.HttpGetOrder;
import com.valvinor.texas.sdk.ValvinorSdkOrderInterface;
import com.valvinor.texas.sdk.ValvinorThirdSdk;

import org.cocos2dx.lua.AppActivity;
import org.renmeto.device.DeviceHelper;

public class ValvinorAdjust {
	/**
	 * Static, so every static reporting method shares them, but they are assigned only in the
	 * instance method onCreate.
	 */
	private static SharedPreferences  adjust_data,today_data,home_data;
	/**
	 * Set on each Login_compelet call; until then it is null, and send_data puts the text null
	 * into its query.
	 */
	static private String UID;
	/**
	 * Last value passed to user_position_state, defaulting to 0, and sent to the server by
	 * send_data.
	 */
	static private int state;
	
	/**
	 * Must run before any static method here, because they all read the preference stores assigned
	 * in this method. The receiver registered below stays tied to this activity's context until onDestroy.
	 */
	public void onCreate(Activity context)
	{
		Intent intent = context.getIntent();
	      Uri data = intent.getData();
	      // Passes the launch intent's URI, which may be null, to Adjust so that deep-link
	      // attribution can be recorded.
	      Adjust.appWillOpenUrl(data);
	      
		adjust_data = context.getSharedPreferences("Adjust", Context.MODE_PRIVATE);
		today_data = context.getSharedPreferences("Adjust_today", Context.MODE_PRIVATE);
		home_data = context.getSharedPreferences("home_data", Context.MODE_PRIVATE);
		
		
		
		//http请求
		dele_http();
		
		/*判断是否按home键，并捕获数据，上传到管理后台*/
		context.registerReceiver(mHomeKeyEventReceiver, new IntentFilter(  
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); 
		report_on_home=true;
	}
	
	public void onDestroy(Activity context)
	{
		// Must receive the same receiver instance that onCreate registered; Android throws
		// IllegalArgumentException if it was never registered.
		context.unregisterReceiver(mHomeKeyEventReceiver);
	}
	
	public void onResume()
	{
		Log.e("process", " Adjust.onResume");
		// Forwards the activity lifecycle so that Adjust can measure sessions; it must be paired
		// with onPause.
		Adjust.onResume();
	}
	
	public void onPause()
	{
		Log.e("process", "Adjust.onPause");
		Adjust.onPause();
	}
	
	public void initInterface()
	{
		//注册流入用户
	    AdjustEvent event = new AdjustEvent("5ng1f6");
	   Adjust.trackEvent(event);
	}
	
	
	
	private void sendNumber(int number,String eventToken)
	{
		// Counts down to zero inclusive, so number 2 fires three events and a negative number
		// fires none.
		for(;number>=0;number--)
		{
			AdjustEvent event = new AdjustEvent(eventToken);
			Adjust.trackEvent(event);
		}
	}
	
	private void sendOnce(String eventToken,String eventName)
	{
		
		// Marks last for good in the "Adjust" store, so each eventName fires at most once on this
		// install, or until the app's data is cleared.
		if(adjust_data.getString(eventName, "-1").equals("-1"))
		{
			AdjustEvent event = new AdjustEvent(eventToken);
			Adjust.trackEvent(event);
			Editor  myEditor = adjust_data.edit();
			myEditor.putString(eventName, "1");
			myEditor.commit();
			
		}
		
	
	}
	
	public static void  newPlayerEnd()
	{
		//新用户教学结束
		Log.e("process", "newPlayerEnd");
		AdjustEvent event = new AdjustEvent("3j6xzm");
		Adjust.trackEvent(event);
	}
	
	public static void loginError()
	{
		//登录异常登记一次
		Log.e("process", "loginError");
		AdjustEvent event = new AdjustEvent("vq4epq");
		Adjust.trackEvent(event);
	}
	
	
	public static void Login_compelet(int userid)
	{
		String muserid=""+userid;
		UID=""+userid;
		Log.e("process", "Login_compelet="+muserid);
		// Dedup pattern used throughout: read a key built from the id with default "-1" and
		// compare it to the id string. For userid 42, "userid42" first returns "-1", which differs
		// from "42", so the event fires and "42" is stored; later calls match and skip.
		String Newflag=adjust_data.getString("userid"+userid, "-1");
		Log.e("process", "Newflag="+Newflag);
		if(!Newflag.equals(muserid))
		{
			//新用户注册
		    AdjustEvent event = new AdjustEvent("d3h53j");
			Adjust.trackEvent(event);
			Editor  myEditor = adjust_data.edit();
			myEditor.putString("userid"+userid, ""+userid);
			myEditor.commit();
		}
		
		// Runs on every login, even when the registration event was skipped, so the daily and
		// Facebook checks always run.
		login_todayCompelet(userid);
	}
	
	public static void login_todayCompelet(int userid)
	{
		String muserid=""+userid;
		Log.e("process", "login_todayCompelet="+muserid);
		// Uses the daily store, so this fires again for the same user after delete_data clears it.
		String Newflag=today_data.getString("login_todayCompelet"+userid, "-1");
		Log.e("process", "Newflag="+Newflag);
		if(!Newflag.equals(muserid))
		{
			//今天第一次登录游戏
		    AdjustEvent event = new AdjustEvent("rm7qw6");
			Adjust.trackEvent(event);
			Editor  myEditor = today_data.edit();
			myEditor.putString("login_todayCompelet"+userid, ""+userid);
			myEditor.commit();
		}
		
		//每次登录成功，今日活跃
	    Facebook_login();
	}
	
	public static void Facebook_login()
	{
		//facebook是否登录
		if(FacebookInterfaces.FacebookUserid() != null)
		{
			// Keyed by the Facebook user id rather than the game uid, so one Facebook account is
			// counted once a day across game accounts.
			String Newflag=today_data.getString("facebook"+FacebookInterfaces.FacebookUserid(), "-1");
			Log.e("process", "facebook="+Newflag);
			if(!Newflag.equals(FacebookInterfaces.FacebookUserid()))
			{
				//facebook 第一次登录游戏
				 AdjustEvent event = new AdjustEvent("84l353");
				Adjust.trackEvent(event);
				Editor  myEditor = today_data.edit();
				myEditor.putString("facebook"+FacebookInterfaces.FacebookUserid(), ""+FacebookInterfaces.FacebookUserid());
				myEditor.commit();
			}
			
		    // Fires on every login made while a Facebook user id exists, unlike the daily-once
		    // event above.
		    AdjustEvent event = new AdjustEvent("bsvl6h");
			Adjust.trackEvent(event);
		}else
		{
			Log.e("process", "facebook is not login");
		}
		
		
	}
	
	public static void userLevel(String nick_name,int uid,int level)
	{
		// Also triggers the whole login chain, so level reports can emit registration and
		// daily-login events too.
		Login_compelet(uid);
		Log.e("process","userLevel"+nick_name+"--"+uid+"--"+level);
		String _uid=""+uid;
		// Only levels 3, 10 and 15 are reported; any other level is ignored after the login chain.
		if(level==3)
		{
			String userid=adjust_data.getString("user3level"+uid, "-1");
			Log.e("process", "save_data 3 userlevel=="+nick_name);
			if(!_uid.equals(userid))
			{
				AdjustEvent event = new AdjustEvent("l2qmi0");
				Adjust.trackEvent(event);
				Editor  myEditor = adjust_data.edit();
				myEditor.putString("user3level"+uid, ""+uid);
				myEditor.commit();
			}
		}
		else if(level==10)
		{
			
			String userid=adjust_data.getString("user10level"+uid, "-1");
			Log.e("process", "save_data 15 userid=="+nick_name);
			if(!_uid.equals(userid))
			{
				AdjustEvent event = new AdjustEvent("6znaqm");
				Adjust.trackEvent(event);
				Editor  myEditor = adjust_data.edit();
				myEditor.putString("user10level"+uid, ""+uid);
				myEditor.commit();
			}
		
		}
		else if(level==15)
		{
			
			String userid=adjust_data.getString("user15level"+uid, "-1");
			Log.e("process", "save_data 15 userid=="+nick_name);
			if(!_uid.equals(userid))
			{
				AdjustEvent event = new AdjustEvent("2mox6h");
				Adjust.trackEvent(event);
				Editor  myEditor = adjust_data.edit();
				myEditor.putString("user15level"+uid, ""+uid);
				myEditor.commit();
			}
		
		}
	}
	
	public static void taskReward(int taskid,int userid)
	{
		Log.e("process","taskid=="+taskid);
		Log.e("process","userid=="+userid);
		// Only task 801 is handled; the "card10" key does not include the user id, so it fires
		// once a day per device whatever the userid.
		if(taskid==801)
		{
			//获得一张牌登记一次
			if(today_data.getString("card10", "-1").equals("-1"))
			{
				AdjustEvent event = new AdjustEvent("x8lepm");
				Adjust.trackEvent(event);
				Editor  myEditor = today_data.edit();
				myEditor.putString("card10", "1");
				myEditor.commit();
			}
		}
	}
	
	
	
	
	
	public static void payCreditsPeople(String prices,String extraData,int userid)
	{
		// Throws NumberFormatException if prices is not numeric, before any event is sent.
		float price=Float.parseFloat(prices);
		AdjustEvent eventRe = new AdjustEvent("aend8d");
		// The revenue event is sent for any parsable price, including prices that match none of
		// the tiers below.
		eventRe.setRevenue(price, "USD"); // revenue in USD Currency
		Adjust.trackEvent(eventRe);
		String userdata="uid="+userid;
		// Tiers match the exact string, so "0.990" or "1" gets only the revenue event.
		if(prices.equals("0.99"))
		{
			Log.e("process", "payCreditsPeople1111111111");
			payOnlyOnce("bq548p","first0.99");
			payCreditsAmount("tgs4x4");
			// This tier keys on the raw userid, so for user 42 the key is "extraData0.9942". The
			// tiers below append userdata instead, giving keys such as "extraData2.99uid=42". In
			// each case the stored value is "uid=42".
			String payData=today_data.getString("extraData"+prices+userid, "-1");
			if(!payData.equals(userdata))
			{
				Log.e("process", "payCreditsPeople1111111111------------------");
				AdjustEvent event = new AdjustEvent("6cgixt");
				Adjust.trackEvent(event);
				Editor  myEditor = today_data.edit();
				myEditor.putString("extraData"+prices+userid,userdata);
				myEditor.commit();
			}
					
		}
		else if(prices.equals("2.99"))
		{
			payOnlyOnce("muuckm","first2.99");
			payCreditsAmount("emsmge");
			
			String payData=today_data.getString("extraData"+prices+userdata, "-1");
			if(!payData.equals(userdata))
			{
				AdjustEvent event = new AdjustEvent("yk9er7");
				Adjust.trackEvent(event);
				Editor  myEditor = today_data.edit();
				myEditor.putString("extraData"+prices+userdata,userdata);
				myEditor.commit();
			}
		}
		
		
		else if(prices.equals("9.99"))
		{
			payOnlyOnce("rlyq5f","first9.99");
			payCreditsAmount("vtsxlo");
			String payData=today_data.getString("extraData"+prices+userdata, "-1");
			if(!payData.equals(userdata))
			{
				AdjustEvent event = new AdjustEvent("yxnu2s");
				Adjust.trackEvent(event);
				Editor  myEditor = today_data.edit();
				myEditor.putString("extraData"+prices+userdata,userdata);
				myEditor.commit();
			}
		}
		
		
		
		
		else if(prices.equals("19.99"))
		{
			payOnlyOnce("j5bt3d","first19.99");
			payCreditsAmount("gccryk");
			String payData=today_data.getString("extraData"+prices+userdata, "-1");
			if(!payData.equals(userdata))
			{
				AdjustEvent event = new AdjustEvent("pndpty");
				Adjust.trackEvent(event);
				Editor  myEditor = today_data.edit();
				myEditor.putString("extraData"+prices+userdata,userdata);
				myEditor.commit();
			}		
		}
		else if(prices.equals("49.99"))
		{
			payOnlyOnce("ymqtao","first49.99");
			payCreditsAmount("9onrw2");
			
			String payData=today_data.getString("extraData"+prices+userdata, "-1");
			if(!payData.equals(userdata))
			{
				AdjustEvent event = new AdjustEvent("qgetl3");
				Adjust.trackEvent(event);
				Editor  myEditor = today_data.edit();
				myEditor.putString("extraData"+prices+userdata,userdata);
				myEditor.commit();
			}
		}
		else if(prices.equals("99.99"))
		{
			payOnlyOnce("xlhnf7","first99.99");
			payCreditsAmount("rmy2av");
			String payData=today_data.getString("extraData"+prices+userdata, "-1");
			if(!payData.equals(userdata))
			{
				AdjustEvent event = new AdjustEvent("r3z6rs");
				Adjust.trackEvent(event);
				Editor  myEditor = today_data.edit();
				myEditor.putString("extraData"+prices+userdata,userdata);
				myEditor.commit();
			}
		}
	}
	
	

	
	public static void payCreditsAmount(String eventToken)
	{
		Log.e("process", "payCreditsAmount");
		AdjustEvent event = new AdjustEvent(eventToken);
		Adjust.trackEvent(event);
	}
	
	
	public static void payOnlyOnce(String eventToken,String eventName)
	{
		Log.e("process", "payOnlyOnce");
		// Same once-for-good rule as sendOnce, but static so that payCreditsPeople can call it for
		// each price tier's first purchase.
		if(adjust_data.getString(eventName, "-1").equals("-1"))
		{
			Log.e("process", "payOnlyOnce222");
			AdjustEvent event = new AdjustEvent(eventToken);
			Adjust.trackEvent(event);
			Editor  myEditor = adjust_data.edit();
			myEditor.putString(eventName, "1");
			myEditor.commit();
		}
	}
	
	
	
	
	
	
	public static void NetWork_state(int uid)
	{
		Log.e("process", "uid="+uid);
		String userid=today_data.getString("NetWork_state"+uid, "-1");
		Log.e("process", "NetWork_state=="+userid);
		String _uid=""+uid;
		// Once a day per uid, because the mark lives in the daily store.
		if(!_uid.equals(userid))
		{
			AdjustEvent event = new AdjustEvent("wpha9w");
			Adjust.trackEvent(event);
			Editor  myEditor = today_data.edit();
			myEditor.putString("NetWork_state"+uid, ""+uid);
			myEditor.commit();
			Log.e("process", "trackEvent---------");
		}
		// Runs on every call, whether or not the daily event fired.
		NetWorkNumber();
	}
	public static void NetWorkNumber()
	{
		AdjustEvent event = new AdjustEvent("gfgshc");
		Adjust.trackEvent(event);
		Log.e("process", "NetWorkNumber");
	}
	
	
	
	public void delete_data()
	{
			// commit writes synchronously, so the cleared daily marks are on disk before the next
			// report reads them.
			today_data.edit().clear().commit();
			// Uses AppActivity.context rather than the activity passed to onCreate; that static
			// context must be set before the server callback arrives.
			SharedPreferences mySharedPreferences=AppActivity.context.getSharedPreferences("test",  			Context.MODE_PRIVATE);  
			
			mySharedPreferences.edit().clear().commit();  
	}
	/**
	 * Field initializers run when the object is constructed, before onCreate, so the receiver
	 * registered there is never null.
	 */
	private boolean report_on_home=true;
	  /**
	   * Distinguishes the two reasons Android gives with ACTION_CLOSE_SYSTEM_DIALOGS: "homekey"
	   * only logs, while "recentapps" triggers the status report.
	   */
	  private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {  
	        String SYSTEM_REASON = "reason";  
	        String SYSTEM_HOME_KEY = "homekey";  
	        String SYSTEM_HOME_KEY_LONG = "recentapps";  
	    
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	            String action = intent.getAction();  
	            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {  
	                String reason = intent.getStringExtra(SYSTEM_REASON);  
	                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {  
	                    //表示按了home键,程序到了后台  
	                	Log.e("process", "表示按了home键,程序到了后台");
	                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {  
	                    //表示长按home键,显示最近使用的程序列表  
	                	Log.e("process", "表示长按home键,显示最近使用的程序列表");  
	                    // Gates the report on the flag that onCreate sets to true.
	                    if(report_on_home)
	                    {
	                    	send_data();
	                    }
	                    	
	                }  
	            }  
	        }  
	    };  
	    private void send_data()
	    {
	    	//把玩家状态值、设备id和UID发送给http
	    	String url="http://game.server.example/pkpoker/mobile/api.php?c=report&state="+state+"&deviceId="+DeviceHelper.GetDeviceId(AppActivity.context)+"&UID="+UID;
	    	// The request carries the current static state and UID values, so their values at
	    	// press time are what get reported.
	    	HttpGetOrder.httpGetOrderid(url);
	     }
	    
	    
		public static void user_position_state(int position)
		{
			Log.e("process", "position=="+position);
			// Only stores the value; nothing is sent until the recent-apps key triggers send_data.
			state=position;
		}
		
		private void dele_http()
		{
			//访问http 删除手机存储键值对
			ValvinorThirdSdk.ValvinorHttpRequsetString("http://game.server.example/pkpoker/mobile/api.php?c=report&a=getTime", 
					new  ValvinorSdkOrderInterface() {
						
						@Override
						public void HttpGetDataFinish(String data) {
							Log.e("process", "ValvinorHttpRequsetString data="+data);
							// The daily marks are wiped only when the whole response body is
							// exactly "0"; any other reply leaves them in place.
							if(data.equals("0"))
							{
								delete_data();
							}
						}
					});
		}
	  
		
		
}
