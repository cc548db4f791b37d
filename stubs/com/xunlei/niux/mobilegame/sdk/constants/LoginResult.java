/*
 * Stand-in for the XunLei Niux mobile game SDK (com.xunlei.niux.mobilegame.sdk), a sign-in and
 * billing SDK not served by any registry. See NiuxMobileGame for what it does here.
 */
package com.xunlei.niux.mobilegame.sdk.constants;

public class LoginResult {
	public static final int SUCCESS = 0, CANCEL = 1;

	public static String getResultMessage(int result) {
		return result == SUCCESS ? "login ok" : "login cancelled (" + result + ")";
	}
}
