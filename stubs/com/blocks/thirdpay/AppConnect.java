/*
 * Stand-in for the UUCUN third-party billing SDK (com.blocks.thirdpay), not served by any
 * registry. pay keeps the order it received and answers onOrderError (unpaid) unless a test sets
 * it paid (onOrderSuccess), on the caller's thread. Keeps its life-cycle calls.
 */
package com.blocks.thirdpay;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppConnect {
	private static AppConnect instance;
	public static boolean paid;
	public static final List<Object[]> orders = new ArrayList<>();
	public static final List<String> calls = new ArrayList<>();

	public static void reset() {
		paid = false;
		orders.clear();
		calls.clear();
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) instance = new AppConnect();
		return instance;
	}

	public void initSdk(String appKey, String channelId) { calls.add("initSdk " + appKey + " " + channelId); }

	/** Ends the billing SDK (the caller's name; it also overrides Object.finalize). */
	@Override
	public void finalize() { calls.add("finalize"); }

	public void pay(String orderId, String appKey, String appSecret, String price, String merchantUrl, String notifyUrl,
			int payType, String unit, String goodsName, int count, String goodsId, String time,
			HashMap<String, String> args, FeeCallBack callBack, String userId, String uuptid) {
		orders.add(new Object[] {orderId, appKey, appSecret, price, merchantUrl, goodsName, goodsId, args, userId, uuptid});
		callBack.onStart();
		if (paid) callBack.onOrderSuccess();
		else callBack.onOrderError(1, "not paid " + orderId);
		callBack.onEnd();
	}
}
