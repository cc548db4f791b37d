/*
 * Stand-in for the VK SDK (com.vk.sdk), the VK social network's sign-in and API SDK; the served
 * builds lack VKSdkListener, and the SDK talks to VK's servers, which are not reachable here.
 * Keeps the activity calls it receives for a test to read.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class VKUIHelper {
	public static final List<String> calls = new ArrayList<String>();

	public static void onResume(Activity activity) { calls.add("onResume"); }
	public static void onDestroy(Activity activity) { calls.add("onDestroy"); }
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		calls.add("onActivityResult " + requestCode + " " + resultCode);
	}
}
