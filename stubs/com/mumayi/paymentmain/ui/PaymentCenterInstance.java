/*
 * Stand-in for the Mumayi payment SDK (com.mumayi.paymentmain), a sign-in and billing SDK not
 * served by any registry. The user center signs in the account that a test sets (setAccount) and
 * answers null (failed) when none is set; pay answers unpaid (1) unless a test sets it paid.
 * Init keys, orders, the role's area and name and other calls are kept for a test to read.
 */
package com.mumayi.paymentmain.ui;

import android.app.Activity;
import android.content.Context;

import com.mumayi.paymentmain.business.FindUserDataListener;
import com.mumayi.paymentmain.business.onLoginListener;
import com.mumayi.paymentmain.business.onTradeListener;
import com.mumayi.paymentmain.util.PaymentConstants;
import com.mumayi.paymentmain.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

public class PaymentCenterInstance {
	private static PaymentCenterInstance instance;
	UserBean account;
	boolean paid;
	onTradeListener tradeListener;
	onLoginListener loginListener;
	public String appKey, appName, area, userName;
	/** {productName, price, orderId} */
	public final List<String[]> orders = new ArrayList<>();
	public final List<String> calls = new ArrayList<>();

	public static synchronized PaymentCenterInstance getInstance(Context context) {
		if (instance == null) instance = new PaymentCenterInstance();
		return instance;
	}

	/** A test's own calls: a fresh SDK, the account that signs in, payment, the user logging out. */
	public static synchronized void reset() {
		instance = new PaymentCenterInstance();
		PaymentConstants.NOW_LOGIN_USER = null;
	}

	public void setAccount(UserBean account) { this.account = account; }
	public void setPaid(boolean paid) { this.paid = paid; }
	public void logoutInUserCenter() { loginListener.onLoginOut(PaymentConstants.NOW_LOGIN_USER.getName()); }

	public void initial(String appKey, String appName) {
		this.appKey = appKey;
		this.appName = appName;
	}

	public void setTestMode(boolean testMode) {}
	public void setTradeListener(onTradeListener listener) { tradeListener = listener; }
	public void setListeners(onLoginListener listener) { loginListener = listener; }
	public PaymentUsercenterContro getUsercenterApi(Activity activity) { return new PaymentUsercenterContro(this); }
	public void setUserArea(String area) { this.area = area; }
	public void setUserName(String userName) { this.userName = userName; }
	public void findUserData(FindUserDataListener listener) { listener.findUserDataComplete(); }
	public void finish() { calls.add("finish"); }

	public PaymentFloat createFloat() { return new PaymentFloat(); }

	public class PaymentFloat {
		public void show() { calls.add("float"); }
	}
}
