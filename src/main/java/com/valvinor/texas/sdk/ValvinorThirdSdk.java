/*
 * Fetches a URL as UTF-8 text on a new thread for each call and hands the text to a
 * ValvinorSdkOrderInterface.
 */
package com.valvinor.texas.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ValvinorThirdSdk {
	/**
	 * GETs the url on a thread of its own, since callers run on the main thread, and hands the
	 * response body to the callback back on the main thread. A failed request is only logged.
	 */
	public static void ValvinorHttpRequsetString(final String url, final ValvinorSdkOrderInterface callback)
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
					// getInputStream is what sends the GET, and a status of 400 or more makes it
					// throw, so that body is never read.
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					try (InputStream in = connection.getInputStream())
					{
						byte[] buffer = new byte[4096];
						for (int n; (n = in.read(buffer)) != -1;)
						{
							body.write(buffer, 0, n);
						}
					}
					finally
					{
						connection.disconnect();
					}
					// Decoding only after every read keeps a multi-byte character whole even when
					// two 4096-byte reads split it.
					final String data = body.toString("UTF-8");
					// Under Robolectric this posted callback runs only when a test idles the main
					// looper, as RunGame.await does.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.HttpGetDataFinish(data);
						}
					});
				}
				catch (Exception e)
				{
					Log.e("process", "ValvinorHttpRequsetString failed: " + url, e);
				}
			}
		}).start();
	}
}
