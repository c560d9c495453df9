/*
 * Sets the Adjust SDK up in onCreate, then creates a ValvinorAdjust and forwards each later
 * lifecycle step to it.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.valvinor.texas.adjust.sdk.ValvinorAdjust;

/**
 * The program's start. The cocos2d-x engine that runs the game's Lua scripts is not part of this
 * project: the scripts reach ValvinorAdjust's static methods through the engine's Lua-Java bridge.
 */
public class AppActivity extends Activity {
	/**
	 * Holds the latest created activity, and RunGame sends its home-press broadcasts through it.
	 */
	public static Context context;
	private ValvinorAdjust valvinorAdjust;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		// Replace the placeholder app token with the game's own from the Adjust dashboard.
		AdjustConfig config = new AdjustConfig(this, "yourapptoken", AdjustConfig.ENVIRONMENT_SANDBOX);
		// RunGame reads the SDK's log lines to see queued events and subsessions, so the level
		// must let them through.
		config.setLogLevel(LogLevel.VERBOSE);
		Adjust.onCreate(config);
		// The SDK is set up first because the tests expect an event tracked as soon as creation
		// ends.
		valvinorAdjust = new ValvinorAdjust();
		valvinorAdjust.onCreate(this);
		valvinorAdjust.initInterface();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		valvinorAdjust.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		valvinorAdjust.onPause();
	}

	@Override
	protected void onDestroy()
	{
		valvinorAdjust.onDestroy(this);
		super.onDestroy();
	}
}
