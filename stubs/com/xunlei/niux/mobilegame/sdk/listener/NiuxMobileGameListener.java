/*
 * Stand-in for the XunLei Niux mobile game SDK (com.xunlei.niux.mobilegame.sdk), a sign-in and
 * billing SDK not served by any registry. See NiuxMobileGame for what it does here.
 */
package com.xunlei.niux.mobilegame.sdk.listener;

import com.xunlei.niux.mobilegame.sdk.vo.User;

public abstract class NiuxMobileGameListener {
	public void onSDKInitialized(int result) {}
	public void onAcitvityFinish() {}
	public void onLoginFinish(int result, User user) {}
	public void onChargeStart(int money, String serverid, String orderid) {}
	public void onChargeFinish(int money, String serverid, String orderid) {}
	public void onLogout() {}
}
