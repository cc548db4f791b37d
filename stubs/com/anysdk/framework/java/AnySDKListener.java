/*
 * Stand-in for the AnySDK framework (com.anysdk.framework), a sign-in, billing and analytics SDK
 * not served by any registry. See AnySDK for what it does here.
 */
package com.anysdk.framework.java;

public interface AnySDKListener {
	void onCallBack(int code, String msg);
}
