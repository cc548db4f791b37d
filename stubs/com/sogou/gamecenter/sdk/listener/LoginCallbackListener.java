/* Stand-in for the Sogou game center SDK (com.sogou.gamecenter.sdk), a sign-in and billing SDK not served by any registry. */
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface LoginCallbackListener {
	void loginSuccess(int code, UserInfo userInfo);
	/** code 1: the user cancelled. */
	void loginFail(int code, String msg);
}
