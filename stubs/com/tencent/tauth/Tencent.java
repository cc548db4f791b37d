/*
 * Stand-in for the Tencent open SDK's sign-in (com.tencent.tauth), not served by any registry.
 * login answers onComplete with the account that a test sets (the JSON the SDK gives: openid,
 * access_token, pay_token, pf, pfkey) on the caller's thread, and onCancel when none is set.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class Tencent {
	public static String appId;
	public static JSONObject account;
	private String accessToken;
	public boolean loggedOut;
	public static Tencent instance;

	public static void reset() {
		appId = null;
		account = null;
		instance = null;
	}

	public static Tencent createInstance(String appId, Context context) {
		Tencent.appId = appId;
		return instance = new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		if (account == null) {
			listener.onCancel();
			return;
		}
		accessToken = account.optString("access_token");
		loggedOut = false;
		listener.onComplete(account);
	}

	public String getAccessToken() { return accessToken; }

	public void logout(Context context) {
		accessToken = null;
		loggedOut = true;
	}
}
