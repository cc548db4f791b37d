/*
 * Stand-in for the Oppo (NearMe) game center SDK, a sign-in and billing SDK not served by any
 * registry. Login succeeds for the account (user id and access-token text) that a test sets, and
 * fails (cancelled) when none is set; user info and the access token are that account's, and the
 * user-info request fails when a test makes it fail. Payment answers unpaid unless a test sets it
 * paid. Settings, orders and sprite calls are kept for a test.
 */
package com.nearme.gamecenter.open.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameCenterSDK {
	private static GameCenterSDK instance;
	public static GameCenterSettings settings;
	public static Context currentContext;
	private String userId, accessToken;
	private boolean signedIn, paid, userInfoFails;
	public final List<FixedPayInfo> orders = new ArrayList<>();
	public final List<String> calls = new ArrayList<>();

	public static void init(GameCenterSettings s, Context context) {
		settings = s;
		currentContext = context;
	}

	public static void setmCurrentContext(Context context) { currentContext = context; }

	public static synchronized GameCenterSDK getInstance() {
		if (instance == null) instance = new GameCenterSDK();
		return instance;
	}

	/** A test's own calls: a fresh SDK, the account that signs in, payment, user info failing. */
	public static synchronized void reset() {
		instance = new GameCenterSDK();
		settings = null;
		currentContext = null;
	}

	public void setAccount(String userId, String accessToken) {
		this.userId = userId;
		this.accessToken = accessToken;
	}

	public void setPaid(boolean paid) { this.paid = paid; }
	public void setUserInfoFails(boolean userInfoFails) { this.userInfoFails = userInfoFails; }

	public void doLogin(ApiCallback callback, Activity activity) {
		signedIn = userId != null && settings != null;
		if (signedIn) callback.onSuccess("login ok", 0);
		else callback.onFailure("login cancelled", 1);
	}

	public void doGetUserInfo(ApiCallback callback, Activity activity) {
		if (signedIn && !userInfoFails) callback.onSuccess(new JSONObject(java.util.Map.of("id", userId)).toString(), 0);
		else callback.onFailure("not signed in", 1);
	}

	public String doGetAccessToken() { return signedIn ? accessToken : ""; }

	public void doShowSprite(ApiCallback callback, Activity activity) {
		calls.add("showSprite");
		callback.onSuccess("", 0);
	}

	public void doDismissSprite(Activity activity) { calls.add("dismissSprite"); }

	public void doFixedKebiPayment(ApiCallback callback, FixedPayInfo info, Activity activity) {
		orders.add(info);
		if (paid && signedIn) callback.onSuccess("paid", 0);
		else callback.onFailure("not paid", 1);
	}
}
