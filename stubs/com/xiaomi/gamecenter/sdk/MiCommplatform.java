/*
 * Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk), a sign-in and billing SDK
 * not served by any registry. Login answers 0 with the account that a test sets, else -12
 * (cancelled) with no account; before Init it answers -102 (failed). Pay answers -18004
 * (cancelled) unless a test sets it paid, then 0. Answers come at once on the caller's thread;
 * the app settings and orders (with their role bundle) are kept for a test to read.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import java.util.ArrayList;
import java.util.List;

public class MiCommplatform {
	private static MiCommplatform instance;
	public MiAppInfo appInfo;
	public MiAccountInfo account;
	public boolean paid;
	/** {MiBuyInfoOnline, Bundle} of each order. */
	public final List<Object[]> orders = new ArrayList<Object[]>();

	public static synchronized MiCommplatform getInstance() {
		if (instance == null) instance = new MiCommplatform();
		return instance;
	}

	/** A test's own call: a fresh SDK. */
	public static synchronized void reset() {
		instance = new MiCommplatform();
	}

	public static void Init(Context context, MiAppInfo appInfo) {
		getInstance().appInfo = appInfo;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		if (appInfo == null) {
			listener.finishLoginProcess(-102, null);
		} else {
			listener.finishLoginProcess(account != null ? 0 : -12, account);
		}
	}

	public void miUniPayOnline(Activity activity, MiBuyInfoOnline info, Bundle role, OnPayProcessListener listener) {
		orders.add(new Object[] {info, role});
		listener.finishPayProcess(paid ? 0 : -18004);
	}

	public boolean canOpenEntrancePage() {
		return appInfo != null;
	}
}
