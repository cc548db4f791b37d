/*
 * Stand-in for Chartboost's ad SDK (com.chartboost.sdk), not served by any registry here.
 * Keeps the app ids it is started with.
 */
package com.chartboost.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Chartboost {
	private static final Chartboost shared = new Chartboost();
	/** "appId signature" of each start. */
	public static final List<String> started = new ArrayList<String>();

	public static Chartboost sharedChartboost() { return shared; }

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
		started.add(appId + " " + appSignature);
	}
}
