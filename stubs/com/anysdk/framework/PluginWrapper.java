/*
 * Stand-in for the AnySDK framework (com.anysdk.framework), a sign-in, billing and analytics SDK
 * not served by any registry. See AnySDK for what it does here.
 */
package com.anysdk.framework;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PluginWrapper {
	/** Life-cycle calls, for a test to read and clear. */
	public static final List<String> calls = new ArrayList<String>();

	public static void onPause() { calls.add("onPause"); }
	public static void onResume() { calls.add("onResume"); }
	public static void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
	public static void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode); }
}
