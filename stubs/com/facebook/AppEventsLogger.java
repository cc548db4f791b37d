/*
 * Stand-in for the Facebook SDK's AppEventsLogger (app install and activation events), which
 * can't reach Facebook's servers here. It keeps the contexts that activated the app for a test.
 */
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
	public static final List<Context> activations = new ArrayList<Context>();

	public static void activateApp(Context context) {
		activations.add(context);
	}
}
