/*
 * Stand-in for AppsFlyer's attribution SDK (com.appsflyer); the builds served start at 4.8, which
 * lack these static calls, and it reports to AppsFlyer's servers. Keeps what it is handed.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppsFlyerLib {
	/** What it was handed, in order: "key K", "currency C", "tracking", "event K=V". */
	public static final List<String> calls = new ArrayList<String>();

	public static void setAppsFlyerKey(String key) { calls.add("key " + key); }
	public static void setCurrencyCode(String currencyCode) { calls.add("currency " + currencyCode); }
	public static void sendTracking(Context context) { calls.add("tracking"); }
	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		calls.add("event " + eventName + "=" + eventValue);
	}
}
