/* Stand-in for the Sogou game center SDK (com.sogou.gamecenter.sdk), a sign-in and billing SDK not served by any registry. */
package com.sogou.gamecenter.sdk.listener;

public interface InitCallbackListener {
	void initSuccess();
	void initFail(int code, String msg);
}
