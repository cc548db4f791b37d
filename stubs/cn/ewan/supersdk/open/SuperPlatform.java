/*
 * Stand-in for the YiWan super SDK (cn.ewan.supersdk.open), a sign-in and billing SDK that
 * is not served by any registry. Init succeeds with an app id and sign key, and fails while a
 * test keeps the device offline. Login answers with
 * the account that a test's own call sets, and is cancelled when none is set; switchAccount
 * answers with the account set then, and is cancelled when none is set. Pay answers unpaid unless a test's own call sets it paid.
 * Exit goes to the game's own dialog unless a test gives the SDK an exit dialog. Orders, role
 * data and life-cycle calls are kept for a test to read.
 */
package cn.ewan.supersdk.open;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class SuperPlatform {
	private static SuperPlatform instance;

	private boolean initialized;
	private SuperLogin account;
	private boolean paid;
	private boolean exitDialog;
	private boolean offline;
	private SuperLoginListener loginListener;
	public final List<PayInfo> orders = new ArrayList<PayInfo>();
	public final List<CollectInfo> collected = new ArrayList<CollectInfo>();
	public final List<String> calls = new ArrayList<String>();

	public static synchronized SuperPlatform getInstance() {
		if (instance == null) {
			instance = new SuperPlatform();
		}
		return instance;
	}

	/** A test's own calls: a fresh SDK, the account that signs in, payment, exit dialog, network. */
	public static synchronized void reset() {
		instance = new SuperPlatform();
	}

	public void setAccount(SuperLogin account) { this.account = account; }
	public void setPaid(boolean paid) { this.paid = paid; }
	public void setHasExitDialog(boolean exitDialog) { this.exitDialog = exitDialog; }
	public void setOffline(boolean offline) { this.offline = offline; }

	public void init(Activity activity, InitInfo info, SuperInitListener listener) {
		calls.add("init");
		if (info.appId.isEmpty() || info.signKey.isEmpty()) {
			listener.onFail("missing app id or sign key");
			return;
		}
		if (offline) {
			listener.onFail("no network");
			return;
		}
		initialized = true;
		listener.onSuccess();
	}

	public void login(Activity activity, SuperLoginListener listener) {
		if (!initialized) {
			listener.onLoginFail("not initialized");
			return;
		}
		loginListener = listener;
		if (account == null) {
			listener.onLoginCancel();
		} else {
			listener.onLoginSuccess(account);
		}
	}

	public boolean isHasSwitchAccount() {
		return loginListener != null;
	}

	public void switchAccount(Activity activity) {
		calls.add("switchAccount");
		if (loginListener == null) {
			return;
		}
		if (account == null) {
			loginListener.onLoginCancel();
		} else {
			loginListener.onSwitchAccountSuccess(account);
		}
	}

	public void pay(Activity activity, PayInfo info, SuperPayListener listener) {
		orders.add(info);
		if (paid) {
			listener.onComplete();
		} else {
			listener.onFail("not paid");
		}
	}

	public void collectData(Activity activity, CollectInfo info) {
		collected.add(info);
	}

	public void logout(Activity activity, SuperLogoutListener listener) {
		if (exitDialog) {
			listener.onGameExit();
		} else {
			listener.onGamePopExitDialog();
		}
	}

	public void onCreate(Activity activity) { calls.add("onCreate"); }
	public void onStart(Activity activity) { calls.add("onStart"); }
	public void onRestart(Activity activity) { calls.add("onRestart"); }
	public void onResume(Activity activity) { calls.add("onResume"); }
	public void onPause(Activity activity) { calls.add("onPause"); }
	public void onStop(Activity activity) { calls.add("onStop"); }
	public void onNewIntent(Activity activity, Intent intent) { calls.add("onNewIntent"); }
	public void exit(Activity activity) { calls.add("exit"); }
	public void onDestroy(Activity activity) { calls.add("onDestroy"); }
}
