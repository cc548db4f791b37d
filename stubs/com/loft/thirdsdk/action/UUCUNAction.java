/*
 * Stand-in for the UUCUN channel SDK's start-up action (com.loft.thirdsdk.action), not served by
 * any registry: keeps the app key and channel id it was started with.
 */
package com.loft.thirdsdk.action;

import android.app.Activity;

public class UUCUNAction {
	public static String appKey, channelId;

	public static void initAction(Activity activity, String appKey, String channelId) {
		UUCUNAction.appKey = appKey;
		UUCUNAction.channelId = channelId;
	}
}
