/* Stand-in for the Sogou game center SDK (com.sogou.gamecenter.sdk), a sign-in and billing SDK not served by any registry. */
package com.sogou.gamecenter.sdk.listener;

public interface PayCallbackListener {
	void paySuccess(String orderId, String appData);
	void payFail(int code, String orderId, String appData);
}
