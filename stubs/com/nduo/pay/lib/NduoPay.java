/*
 * Stand-in for the Nduo payment SDK (com.nduo.pay.lib), a sign-in and billing SDK not served by
 * any registry. Login answers with the user token and name that a test sets, and fails
 * (cancelled) when none is set. Pay answers unpaid unless a test sets it paid and the order
 * carries the signed-in user's token. Orders are kept for a test to read.
 */
package com.nduo.pay.lib;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NduoPay {
	private static String token, name, signedIn;
	private static boolean paid;
	/** {userToken, username, subject, body, amount, appKey, appTradeNo, server, serverName} */
	public static final List<Object[]> orders = new ArrayList<>();

	/** A test's own calls: a fresh SDK, the account that signs in, payment. */
	public static void reset() {
		token = name = signedIn = null;
		paid = false;
		orders.clear();
	}

	public static void setAccount(String userToken, String username) {
		token = userToken;
		name = username;
	}

	public static void setPaid(boolean p) { paid = p; }

	public static void showLogin(Activity activity, ICallback callback) {
		HashMap<String, Serializable> params = new HashMap<>();
		if (token == null) {
			callback.onCallback(activity, "login", params, false, 2, "login cancelled");
			return;
		}
		signedIn = token;
		params.put("userToken", token);
		params.put("username", name);
		callback.onCallback(activity, "login", params, true, 0, "ok");
	}

	public static void pay(Activity activity, String userToken, String username, String subject, String body,
			int amount, String appKey, String appTradeNo, int server, String serverName, ICallback callback) {
		orders.add(new Object[] {userToken, username, subject, body, amount, appKey, appTradeNo, server, serverName});
		boolean ok = paid && userToken != null && userToken.equals(signedIn);
		callback.onCallback(activity, "pay", new HashMap<>(), ok, ok ? 0 : 1, ok ? "paid" : "not paid");
	}
}
