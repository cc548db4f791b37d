/*
 * Stand-in for the Tangguo PopGame SDK (cn.gc.popgame), a sign-in and billing SDK not served by
 * any registry. See PopGameSDK for what it does here.
 */
package cn.gc.popgame.tools;

import android.os.Bundle;

public interface OnPopGameSDKCallback {
	void onStartProxyService(boolean result);
	void onStartProxyBoot(boolean result);
	void onServerIp(int rspCode, Bundle data);
	void onProxyTimeOut();
	void onProxyConnected();
	void onProxyCloseConnection();
	void onPayment(int rspCode, Bundle data);
	/** 110000 signed in, 110001 failed, 110002 cancelled. */
	void onLogin(int loginFlag, Bundle data);
	void onInit(int rspCode, Bundle data);
	void onCancel(int loginFlag);
}
