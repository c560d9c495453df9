/*
 * Launches AppActivity under Robolectric, makes Lua-side calls by reflection on ValvinorAdjust's
 * static methods, and reads results from the captured log. tracked() closes each batch of Adjust
 * events with a marker event, and run() chains these for a session started from the command line.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.valvinor.texas.adjust.sdk.ValvinorAdjust;

import game.server.example.GameServer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command: does the host's part, launches AppActivity, then makes the calls in the system
 * property calls as the engine's Lua-Java bridge does, for example
 * mvn test -Dtest=RunGame -Dcalls="Login_compelet 12;user_position_state 2;recentapps"
 */
@RunWith(RobolectricTestRunner.class)
public class RunGame {
	/**
	 * For "Added package 3 (event'abc')" group 1 is "'abc'"; for a revenue event it is "(2.99000
	 * USD, 'abc')", since the greedy match keeps the inner brackets.
	 */
	private static final Pattern ADDED = Pattern.compile("Added package \\d+ \\(event(.*)\\)");
	private static int markers;

	/** Grants INTERNET, gives the device an id, starts the game server's stand-in, then launches the game. */
	public static ActivityController<AppActivity> launch() throws Exception
	{
		// Without clearing, the await below could match the previous launch's line and return
		// before this launch's reply is handled.
		ShadowLog.clear();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
		// DeviceHelper returns this id, and the home-press report carries it.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
		GameServer.start();
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
		await("ValvinorHttpRequsetString data=", 1);
		return controller;
	}

	/** One call of the Lua scripts, such as "userLevel Ann 12 3", or a home press: "homekey" or "recentapps". */
	public static void call(String line) throws Exception
	{
		String[] words = line.trim().split(" +");
		if (words[0].equals("homekey") || words[0].equals("recentapps"))
		{
			// Idling the main looper runs the registered receivers before call returns.
			AppActivity.context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", words[0]));
			shadowOf(Looper.getMainLooper()).idle();
			return;
		}
		for (Method method : ValvinorAdjust.class.getMethods())
		{
			Class<?>[] types = method.getParameterTypes();
			// Matches on name, static and argument count only, and the first such method
			// getMethods returns is invoked.
			if (method.getName().equals(words[0]) && Modifier.isStatic(method.getModifiers()) && types.length == words.length - 1)
			{
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++)
				{
					// int parameters are parsed, so a non-number throws NumberFormatException;
					// every other parameter gets the word as a String.
					args[i] = types[i] == int.class ? (Object) Integer.valueOf(words[i + 1]) : words[i + 1];
				}
				method.invoke(null, args);
				return;
			}
		}
		throw new IllegalArgumentException("no such call: " + line);
	}

	/** Runs the main looper until that many log lines hold text. */
	public static void await(String text, int times) throws InterruptedException
	{
		// Waits at most 400 rounds of 50 ms, about 20 seconds, and each idle runs callbacks posted
		// to the main looper, such as ValvinorThirdSdk's.
		for (int i = 0; i < 400; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (ShadowLog.getLogs().stream().filter(item -> item.msg.contains(text)).count() >= times)
			{
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("never logged: " + text);
	}

	/** The events the Adjust SDK added to its queue since the last look, as "'token'" or "(revenue currency, 'token')". */
	public static List<String> tracked() throws InterruptedException
	{
		// The SDK handles events in the order tracked, so once the marker's line appears every
		// earlier event has been logged.
		String marker = "marker" + ++markers;
		Adjust.trackEvent(new AdjustEvent(marker));
		await("(event'" + marker + "')", 1);
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			Matcher added = ADDED.matcher(item.msg);
			if (added.find() && !added.group(1).startsWith("'marker"))
			{
				events.add(added.group(1));
			}
		}
		// The next call then sees only newer events.
		ShadowLog.clear();
		return events;
	}

	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		launch();
		int reports = 0;
		for (String line : System.getProperty("calls", "").split(";"))
		{
			if (!line.isBlank())
			{
				call(line);
				// One report, and so one httpGetOrderid line, is awaited per recentapps call.
				reports += line.trim().equals("recentapps") ? 1 : 0;
			}
		}
		await("httpGetOrderid data=", reports);
		// The result is dropped: the marker wait makes sure all events are logged to stdout before
		// run ends.
		tracked();
	}
}
