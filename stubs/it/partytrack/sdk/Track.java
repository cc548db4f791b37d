/*
 * Stand-in for PartyTrack's attribution SDK (it.partytrack.sdk), not served by any registry here.
 * Keeps what it is handed.
 */
package it.partytrack.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Track {
	/** What it was handed, in order: "start ID KEY", "payment NAME PRICE CURRENCY COUNT", "event NAME". */
	public static final List<String> calls = new ArrayList<String>();

	public static void start(Context context, int appId, String appKey) { calls.add("start " + appId + " " + appKey); }
	public static void payment(String itemName, float price, String currency, int count) {
		calls.add("payment " + itemName + " " + price + " " + currency + " " + count);
	}
	public static void event(String eventName) { calls.add("event " + eventName); }
}
