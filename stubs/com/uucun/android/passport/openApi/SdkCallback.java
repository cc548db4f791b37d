/*
 * Stand-in for the UUCUN passport SDK (com.uucun.android.passport.openApi), a sign-in SDK not
 * served by any registry. See SdkOpenApi for what it does here.
 */
package com.uucun.android.passport.openApi;

public interface SdkCallback {
	void onResult(boolean result);
}
