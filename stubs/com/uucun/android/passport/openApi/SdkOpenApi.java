/*
 * Stand-in for the UUCUN passport SDK (com.uucun.android.passport.openApi), a sign-in SDK not
 * served by any registry. The passport screen and the settings screen (where a user switches
 * account or logs out) both leave signed in the account that a test has set at that moment,
 * or no one when none is set, and then call back on the caller's thread.
 */
package com.uucun.android.passport.openApi;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class SdkOpenApi {
	public static UserSimpleInfo account;
	private static UserSimpleInfo user;
	public static final List<String> calls = new ArrayList<>();

	public static void reset() {
		account = user = null;
		calls.clear();
	}

	public static void sdkStart() { calls.add("sdkStart"); }
	public static void unInstall() { calls.add("unInstall"); }

	public static void openPassportSdk(Activity activity, SdkCallback callback) {
		user = account;
		callback.onResult(user != null);
	}

	public static void openSdkSetting(SdkCallback callback) {
		user = account;
		callback.onResult(user != null);
	}

	public static boolean isLogined() { return user != null; }

	public static UserSimpleInfo getUserInfo() { return user; }
}
