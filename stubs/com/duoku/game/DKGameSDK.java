/*
 * Stand-in for the Baidu mobile game (duoku) SDK's statistics entry, part of a sign-in and billing
 * SDK not served by any registry. Keeps the life-cycle calls in DkPlatform.calls.
 */
package com.duoku.game;

import android.app.Activity;

import com.duoku.platform.DkPlatform;

public class DKGameSDK {
	public static void onResume(Activity activity, String appKey) {
		DkPlatform.calls.add("onResume " + appKey);
	}

	public static void onPause(Activity activity, String appKey) {
		DkPlatform.calls.add("onPause " + appKey);
	}
}
