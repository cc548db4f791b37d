/*
 * Stand-in for the Tianwan (TM) game SDK (com.tmgame), a sign-in and billing SDK not served by
 * any registry. See TMGameSDK for what it does here.
 */
package com.tmgame.utils;

public enum TMOrientation {
	PORTRAIT
}
