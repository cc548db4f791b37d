/*
 * Stand-in for the XunLei Niux mobile game SDK (com.xunlei.niux.mobilegame.sdk), a sign-in and
 * billing SDK not served by any registry. See NiuxMobileGame for what it does here.
 */
package com.xunlei.niux.mobilegame.sdk.constants;

public class InitResult {
	public static final int SUCCESS = 200, FAIL = 500;

	public static String getResultMessage(int result) {
		return result == SUCCESS ? "init ok" : "init failed (" + result + ")";
	}
}
