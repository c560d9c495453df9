/*
 * Sends a GET through ValvinorThirdSdk and only logs the body; RunGame awaits that log line.
 */
package com.valvinor.texas.sdk;

import android.util.Log;

public class HttpGetOrder {
	public static void httpGetOrderid(String url)
	{
		ValvinorThirdSdk.ValvinorHttpRequsetString(url, new ValvinorSdkOrderInterface() {
			@Override
			public void HttpGetDataFinish(String data) {
				Log.e("process", "httpGetOrderid data=" + data);
			}
		});
	}
}
