/*
 * Stand-in for the Muzhiwan SDK (com.muzhiwan.sdk), a sign-in and billing SDK not served by any
 * registry. Init answers 0 with an activity. Login answers 1 with the login data of the account
 * that a test sets, and 0 (cancelled) when none is set. Pay answers unpaid (0) unless a test sets
 * it paid (1). Orders and calls are kept for a test to read.
 */
package com.muzhiwan.sdk.core;

import android.app.Activity;

import com.muzhiwan.sdk.core.callback.MzwInitCallback;
import com.muzhiwan.sdk.core.callback.MzwLoignCallback;
import com.muzhiwan.sdk.core.callback.MzwPayCallback;
import com.muzhiwan.sdk.service.MzwOrder;

import java.util.List;
import java.util.Vector;

public class MzwSdkController {
	private static MzwSdkController instance;
	private String account;
	private boolean paid;
	public final List<MzwOrder> orders = new Vector<>();
	public final List<String> calls = new Vector<>();

	public static synchronized MzwSdkController getInstance() {
		if (instance == null) instance = new MzwSdkController();
		return instance;
	}

	/** A test's own calls: a fresh SDK, the account that signs in, payment. */
	public static synchronized void reset() { instance = new MzwSdkController(); }
	public void setAccount(String account) { this.account = account; }
	public void setPaid(boolean paid) { this.paid = paid; }

	public void init(Activity activity, int orientation, MzwInitCallback callback) {
		calls.add("init");
		callback.onResult(activity == null ? -1 : 0, activity == null ? "no activity" : "ok");
	}

	public void doLogin(MzwLoignCallback callback) {
		callback.onResult(account == null ? 0 : 1, account == null ? "cancelled" : account);
	}

	public void doLogout() { calls.add("logout"); }

	public void doPay(MzwOrder order, MzwPayCallback callback) {
		orders.add(order);
		callback.onResult(paid ? 1 : 0, order);
	}

	public void destory() { calls.add("destroy"); }
}
