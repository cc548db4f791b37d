/* Stand-in for the Muzhiwan SDK (com.muzhiwan.sdk), a sign-in and billing SDK not served by any registry. */
package com.muzhiwan.sdk.core.callback;

public interface MzwLoignCallback {
	void onResult(int code, String data);
}
