/*
 * Stand-in for the Tianwan (TM) game SDK (com.tmgame), a sign-in and billing SDK not served by
 * any registry. See TMGameSDK for what it does here.
 */
package com.tmgame;

public interface TMCallBackListener {
	/** statuscode 100: done; 101: failed or cancelled. */
	void callback(int statuscode, String msg);
}
