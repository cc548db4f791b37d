/*
 * Stand-in for the Putao game SDK (com.pt.gamesdk), a sign-in and billing SDK not served by any
 * registry. Init needs a cp id and agent id. The login window answers 3000 with the session of the
 * account that a test sets, 3 (cancelled) when none is set, and 2000 (failed) when a test makes
 * sign-in fail. The pay window answers 4002 (failed) unless a test sets it paid (4000). Orders and
 * other calls are kept for a test to read.
 */
package com.pt.gamesdk;

import android.app.Activity;
import android.content.Context;

import com.pt.gamesdk.init.InitCallBackListener;
import com.pt.gamesdk.init.InitCallBackNullException;
import com.pt.gamesdk.init.InputParamErrorException;
import com.pt.gamesdk.login.callback.LoginCallBackListener;
import com.pt.gamesdk.pay.bean.PaymentInfo;
import com.pt.gamesdk.pay.callback.PayCallBackListener;
import com.pt.gamesdk.user.callback.UserManagerCallBackListener;

import java.util.ArrayList;
import java.util.List;

public class PTGameSDK {
	private static PTGameSDK instance;
	private String session;
	private boolean inited, signedIn, paid, loginFails;
	public final List<PaymentInfo> orders = new ArrayList<>();
	public final List<String> calls = new ArrayList<>();

	public static synchronized PTGameSDK getInstance(Context context) {
		if (instance == null) instance = new PTGameSDK();
		return instance;
	}

	/** A test's own calls: a fresh SDK, the account that signs in, payment, sign-in failing. */
	public static synchronized void reset() { instance = new PTGameSDK(); }
	public void setAccount(String session) { this.session = session; }
	public void setPaid(boolean paid) { this.paid = paid; }
	public void setLoginFails(boolean loginFails) { this.loginFails = loginFails; }

	public void initPTSDK(Activity activity, String cpId, String agentId, boolean debug, int orientation,
			InitCallBackListener listener) throws InitCallBackNullException, InputParamErrorException {
		if (listener == null) throw new InitCallBackNullException("no init callback");
		if (cpId.isEmpty() || agentId.isEmpty()) throw new InputParamErrorException("cp id and agent id needed");
		calls.add("init " + cpId + " " + agentId);
		inited = true;
		listener.callback(1, "init ok");
	}

	public void showLoginWindow(Activity activity, LoginCallBackListener listener) {
		signedIn = inited && session != null && !loginFails;
		if (loginFails) listener.callback(2000, "login failed");
		else if (signedIn) listener.callback(3000, session);
		else listener.callback(3, "login cancelled");
	}

	public void showPayWindow(Activity activity, PaymentInfo info, PayCallBackListener listener) {
		orders.add(info);
		if (paid && signedIn) listener.callback(4000, "paid");
		else listener.callback(4002, "not paid");
	}

	public void startFloatServer(Activity activity, UserManagerCallBackListener listener) { calls.add("startFloat"); }
	public void stopFloatServer() { calls.add("stopFloat"); }
	public void sdkOnResume() { calls.add("resume"); }
	public void sdkOnStop() { calls.add("stop"); }
	public void sdkOnDestroy() { calls.add("destroy"); }
}
