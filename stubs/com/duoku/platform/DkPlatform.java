/*
 * Stand-in for the Baidu mobile game (duoku) SDK (com.duoku), a sign-in and billing SDK not served
 * by any registry. Its login screen (function_code 1001) answers state_code 1021 with the account
 * that a test sets, else 1106 (cancelled); its pay center (2001) answers -1 unless a test sets it
 * paid, then 0. Logging out a signed-in user tells the suspend window callback 2005 (user change).
 * Answers come at once on the caller's thread; settings, started screens and calls are kept.
 */
package com.duoku.platform;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DkPlatform {
	/** {user_name, user_id, user_sessionid} that signs in; null: the user cancels. */
	public static String[] account;
	public static boolean paid;
	public static boolean signedIn;
	public static DkPlatformSettings settings;
	public static IDKSDKCallBack suspendWindow;
	public static final List<Intent> started = new ArrayList<Intent>();
	public static final List<String> calls = new ArrayList<String>();

	/** A test's own call: a fresh SDK. */
	public static void reset() {
		account = null;
		paid = signedIn = false;
		settings = null;
		suspendWindow = null;
		started.clear();
		calls.clear();
	}

	public static void init(Activity activity, DkPlatformSettings appInfo) {
		settings = appInfo;
	}

	public static void setDKSuspendWindowCallBack(IDKSDKCallBack callBack) {
		suspendWindow = callBack;
	}

	public static void invokeActivity(Activity activity, Intent intent, IDKSDKCallBack callBack) {
		started.add(intent);
		JSONObject answer = new JSONObject();
		try {
			if (intent.getIntExtra("function_code", 0) == 1001) {
				signedIn = settings != null && account != null;
				answer.put("state_code", signedIn ? 1021 : 1106);
				if (signedIn) {
					answer.put("user_name", account[0]).put("user_id", account[1]).put("user_sessionid", account[2]);
				}
			} else {
				answer.put("state_code", paid ? 0 : -1).put("message", paid ? "paid" : "not paid");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		callBack.onResponse(answer.toString());
	}

	public static void doDKUserLogout() {
		calls.add("logout");
		if (signedIn && suspendWindow != null) {
			signedIn = false;
			suspendWindow.onResponse("{\"state_code\":2005}");
		}
	}

	public static void destroy(Activity activity) {
		calls.add("destroy");
	}
}
