/*
 * Stand-in for the AnySDK framework (com.anysdk.framework), a sign-in, billing and analytics SDK
 * not served by any registry. The plugin system starts (user code 0) with an app key, secret,
 * private key and login server, else fails (1). Login answers (2) with the user that a test's own
 * call sets and is cancelled (6) when none is set. A product is paid for only through one of the
 * payment plugins that a test sets, and answers unpaid (1) unless a test's own call sets it paid
 * (0). Channel id and custom param are what a test sets. Calls are kept for a test to read.
 */
package com.anysdk.framework.java;

import android.app.Activity;

import com.anysdk.framework.PluginWrapper;

import java.util.ArrayList;
import java.util.List;

public class AnySDK {
	private static AnySDK instance = new AnySDK();
	public String channelId = "", customParam = "";
	public final List<String> calls = new ArrayList<String>();

	public static AnySDK getInstance() { return instance; }

	/** A test's own call: a fresh framework. */
	public static void reset() {
		instance = new AnySDK();
		AnySDKUser.instance = new AnySDKUser();
		AnySDKIAP.instance = new AnySDKIAP();
		AnySDKAnalytics.instance = new AnySDKAnalytics();
		PluginWrapper.calls.clear();
	}

	public void initPluginSystem(Activity activity, String appKey, String appSecret, String privateKey,
			String oauthLoginServer) {
		calls.add("initPluginSystem " + appKey);
		boolean ok = !appKey.isEmpty() && !appSecret.isEmpty() && !privateKey.isEmpty() && !oauthLoginServer.isEmpty();
		AnySDKUser.instance.listener.onCallBack(ok ? 0 : 1, ok ? "init ok" : "init failed");
	}

	public String getCustomParam() { return customParam; }
	public String getChannelId() { return channelId; }
	public void release() { calls.add("release"); }
}
