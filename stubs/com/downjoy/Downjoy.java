/*
 * Stand-in for the Downjoy SDK (com.downjoy), a sign-in and billing SDK not served by any
 * registry. The login dialog answers 2000 with the account that a test sets, else 2001 (cancelled,
 * with an empty LoginInfo). The payment dialog answers 2002 (failed) unless a test sets it paid,
 * then 2000. Answers come at once on the caller's thread; ids, orders and calls are kept.
 */
package com.downjoy;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Downjoy {
	/** The SDK that getInstance made; null after reset. */
	public static Downjoy instance;
	/** {merchantId, appId, serverSeqNum, appKey} given to getInstance. */
	public String[] ids;
	public LoginInfo account;
	public boolean paid;
	public LogoutListener logoutListener;
	/** {amount, name, description, cpOrderId} of each payment. */
	public final List<Object[]> orders = new ArrayList<Object[]>();
	public final List<String> calls = new ArrayList<String>();

	public static synchronized Downjoy getInstance(Activity activity, String merchantId, String appId,
			String serverSeqNum, String appKey, InitListener listener) {
		if (instance == null) instance = new Downjoy();
		instance.ids = new String[] {merchantId, appId, serverSeqNum, appKey};
		listener.onInitComplete();
		return instance;
	}

	/** A test's own call: a fresh SDK on the next getInstance. */
	public static synchronized void reset() {
		instance = null;
	}

	public void showDownjoyIconAfterLogined(boolean show) { calls.add("showIcon " + show); }
	public void setInitLocation(int location) { calls.add("location " + location); }

	public void openLoginDialog(Activity activity, CallbackListener<LoginInfo> listener) {
		if (account != null) {
			listener.callback(2000, account);
		} else {
			listener.callback(2001, new LoginInfo(null, null, null, null));
		}
	}

	public void openPaymentDialog(Activity activity, float amount, String name, String description,
			String cpOrderId, CallbackListener<String> listener) {
		orders.add(new Object[] {amount, name, description, cpOrderId});
		listener.callback(paid ? 2000 : 2002, cpOrderId);
	}

	public void setLogoutListener(LogoutListener listener) { logoutListener = listener; }
	public void resume(Activity activity) { calls.add("resume"); }
	public void pause() { calls.add("pause"); }
	public void hideFloatingButton() { calls.add("hideFloatingButton"); }
	public void destroy() { calls.add("destroy"); }
}
