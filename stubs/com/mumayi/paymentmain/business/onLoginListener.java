/* Stand-in for the Mumayi payment SDK (com.mumayi.paymentmain), a sign-in and billing SDK not served by any registry. */
package com.mumayi.paymentmain.business;

public interface onLoginListener {
	/** JSON text with login_state, uname, uid, token, session; null when the login failed. */
	void onLoginFinish(String loginParams);
	void onLoginOut(String loginOutParams);
}
