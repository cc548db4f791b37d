/*
 * Stand-in for the AnySDK framework (com.anysdk.framework), a sign-in, billing and analytics SDK
 * not served by any registry. See AnySDK for what it does here.
 */
package com.anysdk.framework.java;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnySDKUser {
	static AnySDKUser instance = new AnySDKUser();
	AnySDKListener listener;
	private String userId, loggedIn;
	/** Functions that the channel supports, as a test sets them; those called, with their params. */
	public final Set<String> supported = new HashSet<String>();
	public final List<String> calls = new ArrayList<String>();
	public final Map<String, AnySDKParam> sent = new HashMap<String, AnySDKParam>();

	public static AnySDKUser getInstance() { return instance; }

	/** A test's own call: the account that signs in. */
	public void setUserId(String userId) { this.userId = userId; }
	public void setListener(AnySDKListener listener) { this.listener = listener; }

	public void login() {
		loggedIn = userId;
		if (userId == null) {
			listener.onCallBack(6, "login cancelled");
		} else {
			listener.onCallBack(2, "login ok");
		}
	}

	public String getUserID() { return loggedIn; }
	public boolean isFunctionSupported(String name) { return supported.contains(name); }
	public void callFunction(String name) { callFunction(name, null); }

	public void callFunction(String name, AnySDKParam param) {
		calls.add(name);
		sent.put(name, param);
	}
}
