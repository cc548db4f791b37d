/* Stand-in for the Putao game SDK (com.pt.gamesdk), a sign-in and billing SDK not served by any registry. */
package com.pt.gamesdk.login.callback;

public interface LoginCallBackListener {
	void callback(int status, String msg);
}
