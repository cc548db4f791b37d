/*
 * Stand-in for the lengjing (xinmei365 GameProxy) SDK, a sign-in and billing SDK not served by any
 * registry. Login answers onLoginSuccess with the account that a test sets, else onLoginFailed;
 * logout answers onLogout. Pay answers onFail unless a test sets it paid. Exit goes to the game's
 * own dialog (onNo3rdExiterProvide) unless a test gives the SDK an exit screen. Answers come at
 * once on the caller's thread; orders, role data and life-cycle calls are kept for a test.
 */
package com.xinmei365.game.proxy;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GameProxy {
	private static GameProxy instance;
	private XMUserListener listener;
	public XMUser account;
	public boolean paid;
	public boolean exitScreen;
	/** {price, name, count, callbackInfo, callbackUrl} of each pay. */
	public final List<Object[]> orders = new ArrayList<Object[]>();
	public final List<String> extData = new ArrayList<String>();
	public final List<String> calls = new ArrayList<String>();

	public static synchronized GameProxy getInstance() {
		if (instance == null) instance = new GameProxy();
		return instance;
	}

	/** A test's own call: a fresh SDK. */
	public static synchronized void reset() {
		instance = new GameProxy();
	}

	public void setUserListener(Activity activity, XMUserListener listener) { this.listener = listener; }

	public void login(Activity activity, Object customParams) {
		if (account != null) {
			listener.onLoginSuccess(account, customParams);
		} else {
			listener.onLoginFailed("cancelled", customParams);
		}
	}

	public void logout(Activity activity, Object customParams) {
		listener.onLogout(customParams);
	}

	public void pay(Activity activity, int price, String name, int count, String callbackInfo, String callbackUrl,
			PayCallBack callBack) {
		orders.add(new Object[] {price, name, count, callbackInfo, callbackUrl});
		if (paid) {
			callBack.onSuccess(callbackInfo);
		} else {
			callBack.onFail("not paid");
		}
	}

	public void setExtData(Activity activity, String data) { extData.add(data); }

	public void exit(Activity activity, XMExitCallback callback) {
		if (exitScreen) {
			callback.onExit();
		} else {
			callback.onNo3rdExiterProvide();
		}
	}

	public void applicationInit(Activity activity) { calls.add("applicationInit"); }
	public void onCreate(Activity activity) { calls.add("onCreate"); }
	public void onRestart(Activity activity) { calls.add("onRestart"); }
	public void onResume(Activity activity) { calls.add("onResume"); }
	public void onPause(Activity activity) { calls.add("onPause"); }
	public void onStop(Activity activity) { calls.add("onStop"); }
	public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		calls.add("onActivityResult " + requestCode);
	}
	public void onDestroy(Activity activity) { calls.add("onDestroy"); }
	public void applicationDestroy(Activity activity) { calls.add("applicationDestroy"); }
}
