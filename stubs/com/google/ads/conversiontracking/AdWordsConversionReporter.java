/*
 * Stand-in for Google's AdWords conversion tracking SDK (com.google.ads.conversiontracking), not
 * served by any registry here. Keeps the conversions it is handed.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdWordsConversionReporter {
	/** "id label value repeatable" of each report. */
	public static final List<String> reported = new ArrayList<String>();

	public static void reportWithConversionId(Context context, String conversionId, String label, String value,
			boolean isRepeatable) {
		reported.add(conversionId + " " + label + " " + value + " " + isRepeatable);
	}
}
