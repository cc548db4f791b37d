/* Stand-in for the Putao game SDK (com.pt.gamesdk), a sign-in and billing SDK not served by any registry. */
package com.pt.gamesdk.pay.callback;

public interface PayCallBackListener {
	void callback(int status, String msg);
}
