/*
 * Stand-in for the Kakao SDK's response handler (com.kakao.api), which is not served by any
 * registry: Kakao calls onStart, then onComplete or onError with the HTTP and Kakao status.
 */
package com.kakao.api;

import android.content.Context;

import org.json.JSONObject;

public abstract class KakaoResponseHandler {
	public KakaoResponseHandler(Context context) {
	}

	public void onStart() {
	}

	public abstract void onComplete(int httpStatusCode, int kakaoStatusCode, JSONObject result);

	public abstract void onError(int httpStatusCode, int kakaoStatusCode, JSONObject result);
}
