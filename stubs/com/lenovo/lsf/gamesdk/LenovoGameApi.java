/*
 * Stand-in for the Lenovo game SDK (com.lenovo.lsf.gamesdk), a sign-in and billing SDK not served
 * by any registry. Auto login answers (true, token) with the account token that a test sets, else
 * (false, "cancel"), or (false, the failure a test sets); getStData answers the same way. Pay
 * answers 1001 only when a test sets it paid, else 1003 (failed). Answers come at once on the
 * caller's thread; ids and orders are kept.
 */
package com.lenovo.lsf.gamesdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LenovoGameApi {
	public interface IAuthResult {
		void onFinished(boolean ret, String data);
	}

	public interface IPayResult {
		void onPayResult(int resultCode, String signValue, String resultInfo);
	}

	public static class GamePayRequest {
		public final Map<String, Object> params = new LinkedHashMap<String, Object>();

		public void addParam(String key, Object value) { params.put(key, value); }
	}

	public static String appId;
	/** The token of the account that signs in; null: the user cancels. */
	public static String token;
	/** What a failed login answers instead of "cancel" (say, a network error); null: cancel. */
	public static String failure;
	public static boolean paid;
	/** {appKey, request} of each pay. */
	public static final List<Object[]> orders = new ArrayList<Object[]>();

	/** A test's own call: a fresh SDK. */
	public static void reset() {
		appId = token = failure = null;
		paid = false;
		orders.clear();
	}

	public static void doInit(Activity activity, String id) { appId = id; }

	public static void doAutoLogin(Activity activity, IAuthResult result) {
		boolean ok = appId != null && token != null;
		result.onFinished(ok, ok ? token : failure != null ? failure : "cancel");
	}

	public static void getStData(Activity activity, IAuthResult result) {
		doAutoLogin(activity, result);
	}

	public static void doPay(Activity activity, String appKey, GamePayRequest request, IPayResult result) {
		orders.add(new Object[] {appKey, request});
		result.onPayResult(paid ? 1001 : 1003, "", paid ? "paid" : "failed");
	}
}
