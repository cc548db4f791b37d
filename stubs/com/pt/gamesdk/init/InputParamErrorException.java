/* Stand-in for the Putao game SDK (com.pt.gamesdk), a sign-in and billing SDK not served by any registry. */
package com.pt.gamesdk.init;

public class InputParamErrorException extends Exception {
	public InputParamErrorException(String msg) { super(msg); }
}
