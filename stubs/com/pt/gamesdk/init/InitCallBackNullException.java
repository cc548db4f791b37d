/* Stand-in for the Putao game SDK (com.pt.gamesdk), a sign-in and billing SDK not served by any registry. */
package com.pt.gamesdk.init;

public class InitCallBackNullException extends Exception {
	public InitCallBackNullException(String msg) { super(msg); }
}
