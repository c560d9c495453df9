/*
 * Drives the game through RunGame and checks each reporting job by the Adjust events queued since
 * the last tracked() call or by the requests GameServer recorded. System properties choose the
 * Facebook user and the getTime answer.
 */
package com.valvinor.texas.adjust.sdk;

import static java.util.Arrays.asList;
import static org.cocos2dx.lua.RunGame.await;
import static org.cocos2dx.lua.RunGame.call;
import static org.cocos2dx.lua.RunGame.launch;
import static org.cocos2dx.lua.RunGame.tracked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import game.server.example.GameServer;

import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Each job of the game's Adjust reporting, through the launched AppActivity, the Adjust SDK and the game server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ValvinorAdjustTest {
	private static final String GET_TIME = "GET http://game.server.example/pkpoker/mobile/api.php?c=report&a=getTime";

	@After
	public void signOut()
	{
		// While these are unset, GameServer answers getTime with 0 and FacebookUserid gives null.
		System.clearProperty("facebook.userid");
		System.clearProperty("gettime");
	}

	/**
	 * Returns start-up events too unless tracked() ran just before, which
	 * serverTimeZeroRearmsPeriodMarkersOnly relies on.
	 */
	private static List<String> after(String... calls) throws Exception
	{
		for (String line : calls)
		{
			call(line);
		}
		return tracked();
	}

	@Test
	public void startUpSetsContextAsksServerTimeAndTracksInstall() throws Exception
	{
		ActivityController<AppActivity> controller = launch();
		assertSame(controller.get(), AppActivity.context);
		assertEquals(GET_TIME, GameServer.requests.get(GameServer.requests.size() - 1));
		assertEquals(asList("'5ng1f6'"), tracked());
	}

	@Test
	public void pauseAndResumeReachTheSdk() throws Exception
	{
		ActivityController<AppActivity> controller = launch();
		controller.pause();
		await("Subsession end", 1);
		// Clearing makes the next await need a new subsession start, not an earlier one.
		ShadowLog.clear();
		controller.resume();
		await("Subsession start", 1);
	}

	@Test
	public void tutorialEndAndLoginErrorTrackEachCall() throws Exception
	{
		launch();
		// Drains the start-up events so only the calls' events are compared.
		tracked();
		assertEquals(asList("'3j6xzm'", "'vq4epq'", "'3j6xzm'"), after("newPlayerEnd", "loginError", "newPlayerEnd"));
	}

	@Test
	public void loginTracksNewAndTodaysUserWithoutFacebook() throws Exception
	{
		launch();
		tracked();
		call("Login_compelet 12");
		await("facebook is not login", 1);
		assertEquals(asList("'d3h53j'", "'rm7qw6'"), tracked());
		// User 12 again gives nothing while user 13 gets the same pair, so logins are kept per
		// user.
		assertEquals(asList(), after("Login_compelet 12"));
		assertEquals(asList("'d3h53j'", "'rm7qw6'"), after("Login_compelet 13"));
	}

	@Test
	public void facebookUserTrackedOncePerPeriodAndActiveEachCall() throws Exception
	{
		System.setProperty("facebook.userid", "fb7");
		launch();
		tracked();
		// Two sign-ins as fb7 give 84l353 only the first time and bsvl6h each time.
		assertEquals(asList("'84l353'", "'bsvl6h'", "'bsvl6h'"), after("Facebook_login", "Facebook_login"));
	}

	@Test
	public void levelMilestonesOncePerUser() throws Exception
	{
		launch();
		tracked();
		// The first call brings the pair a first login of 12 does, plus one event; levels 10 and
		// 15 add one each, and a repeated 3 adds nothing.
		assertEquals(asList("'d3h53j'", "'rm7qw6'", "'l2qmi0'", "'6znaqm'", "'2mox6h'"),
				after("userLevel Ann 12 3", "userLevel Ann 12 10", "userLevel Ann 12 15", "userLevel Ann 12 3"));
	}

	@Test
	public void taskRewardOncePerPeriod() throws Exception
	{
		launch();
		tracked();
		// Users 12 and 13 claiming task 801 give one event, so this one is not per user.
		assertEquals(asList("'x8lepm'"), after("taskReward 801 12", "taskReward 801 13"));
	}

	@Test
	public void purchaseTracksRevenueFirstAmountAndUser() throws Exception
	{
		launch();
		tracked();
		// Each row is a price and then three tokens. The first purchase at a price expects revenue
		// and all three tokens, and a repeat expects revenue and the second token only.
		String[][] prices = {{"0.99", "bq548p", "tgs4x4", "6cgixt"}, {"2.99", "muuckm", "emsmge", "yk9er7"},
				{"9.99", "rlyq5f", "vtsxlo", "yxnu2s"}, {"19.99", "j5bt3d", "gccryk", "pndpty"},
				{"49.99", "ymqtao", "9onrw2", "qgetl3"}, {"99.99", "xlhnf7", "rmy2av", "r3z6rs"}};
		for (String[] price : prices)
		{
			// Revenue is expected with five decimals, so 0.99 becomes 0.99000 USD.
			String revenue = "(" + price[0] + "000 USD, 'aend8d')";
			String pay = "payCreditsPeople " + price[0] + " gems 12";
			assertEquals(asList(revenue, "'" + price[1] + "'", "'" + price[2] + "'", "'" + price[3] + "'"), after(pay));
			assertEquals(asList(revenue, "'" + price[2] + "'"), after(pay));
		}
	}

	@Test
	public void networkStateOncePerUserAndCountedEachCall() throws Exception
	{
		launch();
		tracked();
		assertEquals(asList("'wpha9w'", "'gfgshc'", "'gfgshc'"), after("NetWork_state 12", "NetWork_state 12"));
	}

	@Test
	public void longHomePressReportsPositionDeviceAndUserOnceAfterRecreate() throws Exception
	{
		// With the first activity destroyed, exactly one log line and one request are expected
		// from the long press.
		launch().pause().stop().destroy();
		launch();
		call("user_position_state 2");
		call("Login_compelet 12");
		int before = GameServer.requests.size();
		call("homekey");
		call("recentapps");
		// That log follows the server's reply, so the request is recorded by then.
		await("httpGetOrderid data=", 1);
		assertEquals(1, ShadowLog.getLogs().stream().filter(item -> item.msg.contains("长按home")).count());
		assertEquals(asList("GET http://game.server.example/pkpoker/mobile/api.php?c=report&state=2&deviceId=device42&UID=12"),
				GameServer.requests.subList(before, GameServer.requests.size()));
	}

	@Test
	public void serverTimeZeroRearmsPeriodMarkersOnly() throws Exception
	{
		String[] day = {"Login_compelet 12", "taskReward 801 12", "NetWork_state 12", "payCreditsPeople 2.99 gems 12"};
		launch();
		assertEquals(asList("'5ng1f6'", "'d3h53j'", "'rm7qw6'", "'x8lepm'", "'wpha9w'", "'gfgshc'",
				"(2.99000 USD, 'aend8d')", "'muuckm'", "'emsmge'", "'yk9er7'"), after(day));
		List<String> eachCall = asList("'gfgshc'", "(2.99000 USD, 'aend8d')", "'emsmge'");
		assertEquals(eachCall, after(day));
		// A getTime answer of 7 rearms nothing, so only the start-up event joins eachCall.
		System.setProperty("gettime", "7");
		launch();
		assertEquals(asList("'5ng1f6'", "'gfgshc'", "(2.99000 USD, 'aend8d')", "'emsmge'"), after(day));
		System.setProperty("gettime", "0");
		// With 0, rm7qw6, x8lepm, wpha9w and yk9er7 return, but d3h53j does not.
		launch();
		assertEquals(asList("'5ng1f6'", "'rm7qw6'", "'x8lepm'", "'wpha9w'", "'gfgshc'",
				"(2.99000 USD, 'aend8d')", "'emsmge'", "'yk9er7'"), after(day));
	}

	@Test
	public void valuesThatMatchNoMilestoneSendNothingMore() throws Exception
	{
		launch();
		call("Login_compelet 12");
		tracked();
		// Level 5 and task 7 match nothing, and 0.990 and 1 give revenue alone, so amounts match
		// only as written.
		assertEquals(asList("(0.99000 USD, 'aend8d')", "(1.00000 USD, 'aend8d')"),
				after("userLevel Ann 12 5", "taskReward 7 12", "payCreditsPeople 0.990 gems 12", "payCreditsPeople 1 gems 12"));
	}
}
