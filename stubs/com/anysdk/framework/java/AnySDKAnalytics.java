/*
 * Stand-in for the AnySDK framework (com.anysdk.framework), a sign-in, billing and analytics SDK
 * not served by any registry. See AnySDK for what it does here.
 */
package com.anysdk.framework.java;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnySDKAnalytics {
	static AnySDKAnalytics instance = new AnySDKAnalytics();
	public final List<String> calls = new ArrayList<String>();
	/** The last parameters sent with each function. */
	public final Map<String, Map<String, String>> sent = new HashMap<String, Map<String, String>>();

	public static AnySDKAnalytics getInstance() { return instance; }

	public void callFunction(String name, AnySDKParam param) {
		calls.add(name);
		sent.put(name, param.map);
	}

	public void startSession() { calls.add("startSession"); }
	public void stopSession() { calls.add("stopSession"); }
}
