/*
 * Stand-in for the Sogou game center SDK (com.sogou.gamecenter.sdk), a sign-in and billing SDK not
 * served by any registry. Init needs a gid and app key. Login and account switch answer with the
 * account that a test sets, and fail with 1 (cancelled) when none is set. Pay answers unpaid
 * unless a test sets it paid. The config, orders and other calls are kept for a test to read.
 */
package com.sogou.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.sogou.gamecenter.sdk.bean.SogouGameConfig;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.OnExitListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.SwitchUserListener;
import com.sogou.gamecenter.sdk.views.FloatMenu;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SogouGamePlatform {
	private static SogouGamePlatform instance;
	private UserInfo account;
	private boolean signedIn, paid;
	public SogouGameConfig config;
	public FloatMenu floatMenu;
	public final List<Map<String, Object>> orders = new Vector<>();
	public final List<String> calls = new Vector<>();

	public static synchronized SogouGamePlatform getInstance() {
		if (instance == null) instance = new SogouGamePlatform();
		return instance;
	}

	/** A test's own calls: a fresh SDK, the account that signs in, payment. */
	public static synchronized void reset() { instance = new SogouGamePlatform(); }
	public void setAccount(UserInfo account) { this.account = account; }
	public void setPaid(boolean paid) { this.paid = paid; }

	public void prepare(Context context, SogouGameConfig config) { this.config = config; }

	public FloatMenu createFloatMenu(Activity activity, boolean show) {
		return floatMenu = new FloatMenu(this);
	}

	public void init(Context context, InitCallbackListener listener) {
		if (config == null || config.gid <= 0 || config.appKey.isEmpty()) listener.initFail(2, "gid and app key needed");
		else listener.initSuccess();
	}

	public void login(Activity activity, LoginCallbackListener listener) {
		signedIn = account != null;
		if (signedIn) listener.loginSuccess(0, account);
		else listener.loginFail(1, "login cancelled");
	}

	public void loginout(Activity activity) {
		calls.add("loginout");
		signedIn = false;
	}

	public void switchUser(Activity activity, SwitchUserListener listener) {
		calls.add("switchUser");
		signedIn = account != null;
		if (signedIn) listener.switchSuccess(0, account);
		else listener.switchFail(1, "switch cancelled");
	}

	public void pay(Activity activity, Map<String, Object> data, PayCallbackListener listener) {
		orders.add(data);
		String appData = (String) data.get("app_data");
		if (paid && signedIn) listener.paySuccess("SG" + orders.size(), appData);
		else listener.payFail(1, null, appData);
	}

	public void exit(OnExitListener listener) {
		calls.add("exit");
		listener.onCompleted();
	}

	public void onTerminate() { calls.add("terminate"); }
}
