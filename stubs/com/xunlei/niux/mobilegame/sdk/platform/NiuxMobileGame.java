/*
 * Stand-in for the XunLei Niux mobile game SDK (com.xunlei.niux.mobilegame.sdk), a sign-in and
 * billing SDK not served by any registry. Init answers onSDKInitialized(200) with a game id and
 * app key, else 500. Login answers onLoginFinish with the account that a test sets, and cancels
 * (no user) when none is set. The charge center starts the order and finishes it only when a
 * test sets it paid. Callbacks come on the caller's thread; calls and orders are kept.
 */
package com.xunlei.niux.mobilegame.sdk.platform;

import android.app.Activity;

import com.xunlei.niux.mobilegame.sdk.constants.InitResult;
import com.xunlei.niux.mobilegame.sdk.constants.LoginResult;
import com.xunlei.niux.mobilegame.sdk.listener.NiuxMobileGameListener;
import com.xunlei.niux.mobilegame.sdk.vo.User;

import java.util.ArrayList;
import java.util.List;

public class NiuxMobileGame {
	private static NiuxMobileGame instance = new NiuxMobileGame();
	private NiuxMobileGameListener listener;
	private User loginUser;
	public User account;
	public boolean paid;
	public String gameID, appKey, channelID, exchangeUnit;
	public double exchangeRate;
	public final List<Object[]> orders = new ArrayList<>();
	public final List<String> calls = new ArrayList<>();

	public static NiuxMobileGame getInstance() { return instance; }

	public static void reset() { instance = new NiuxMobileGame(); }

	public void initMobileGame(String gameID, String gameName, double exchangeRate, String exchangeUnit,
			String channelID, String appKey, NiuxMobileGameListener listener, Activity activity) {
		this.gameID = gameID;
		this.appKey = appKey;
		this.channelID = channelID;
		this.exchangeUnit = exchangeUnit;
		this.exchangeRate = exchangeRate;
		this.listener = listener;
		listener.onSDKInitialized(gameID.isEmpty() || appKey.isEmpty() ? InitResult.FAIL : InitResult.SUCCESS);
	}

	public void hideWaiting() {}

	public void setDelayLogin(boolean delay) { calls.add("setDelayLogin " + delay); }

	public void login(Activity activity) {
		loginUser = account;
		listener.onLoginFinish(loginUser == null ? LoginResult.CANCEL : LoginResult.SUCCESS, loginUser);
	}

	public boolean isLogin() { return loginUser != null; }

	public User getLoginUser() { return loginUser; }

	public void logout(Activity activity) {
		loginUser = null;
		listener.onLogout();
	}

	public void chargeCenter(Activity activity, String roleId, String serverId, int price, String appOrderId) {
		orders.add(new Object[] {roleId, serverId, price, appOrderId});
		listener.onChargeStart(price, serverId, appOrderId);
		if (paid) listener.onChargeFinish(price, serverId, appOrderId);
	}

	public void createFloatView(Activity activity) { calls.add("createFloatView"); }

	public void destoryFloatView(Activity activity) { calls.add("destoryFloatView"); }
}
