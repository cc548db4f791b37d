/* Stand-in for the Oppo (NearMe) game center SDK, a sign-in and billing SDK not served by any registry. */
package com.nearme.gamecenter.open.api;

public interface ApiCallback {
	void onSuccess(String content, int code);
	void onFailure(String content, int code);
}
