package com.cyverex.gameapi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Reads the application's meta-data from the manifest, as text. */
public class RayMetaUtil {
	/** type is "int" or "string"; "" when the key is absent. */
	public static String getMetaValue(Context context, String key, String type) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta == null || !meta.containsKey(key)) {
				return "";
			}
			if ("int".equals(type)) {
				// Bundle.getInt gives 0 for an absent or non-int value, so "int" on a string entry
				// reads "0".
				return String.valueOf(meta.getInt(key));
			}
			// Any other type gives the value's text; for example, a boolean entry reads "true".
			return String.valueOf(meta.get(key));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
