/*
 * Callback for ValvinorThirdSdk, given a response body on the main thread.
 */
package com.valvinor.texas.sdk;

public interface ValvinorSdkOrderInterface {
	void HttpGetDataFinish(String data);
}
