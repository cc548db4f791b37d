/*
 * Stand-in for the Kakao SDK (com.kakao.api), a sign-in and social SDK that is not served by
 * any registry. login opens Kakao's login screen for result; its result signs in the account
 * that a test's own call sets (new tokens go to the token listener) and fails when none is set.
 * localUser answers with that account while the SDK holds tokens; logout and unregister drop the
 * tokens; the calls fail without tokens. Friends are the ids a test sets; messages are kept.
 * The constructor rejects the client id when a test says it is bad.
 */
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kakao {
	public static final int REQUEST_LOGIN = 3370;
	public static String account;
	public static boolean badClientId;
	public static final List<String> friendIds = new ArrayList<String>();
	/** Messages sent: {receiver, text or template, meta info}. */
	public static final List<Object[]> sent = new ArrayList<Object[]>();

	public enum LogLevel { Debug }

	public interface KakaoTokenListener {
		void onSetTokens(String accessToken, String refreshToken);
	}

	private final String clientId;
	private String accessToken, refreshToken;
	private KakaoTokenListener tokenListener;
	private int issued;

	public static void reset() {
		account = null;
		badClientId = false;
		friendIds.clear();
		sent.clear();
	}

	public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
		if (badClientId) throw new IllegalArgumentException("invalid client id: " + clientId);
		this.clientId = clientId;
	}

	public void setLogLevel(LogLevel level) {
	}

	public void setTokenListener(KakaoTokenListener listener) {
		tokenListener = listener;
	}

	public void setTokens(String accessToken, String refreshToken) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
	}

	public boolean hasTokens() {
		return accessToken != null && !accessToken.isEmpty() && refreshToken != null && !refreshToken.isEmpty();
	}

	private void newTokens(String access, String refresh) {
		setTokens(access, refresh);
		tokenListener.onSetTokens(access, refresh);
	}

	public void login(Activity activity, KakaoResponseHandler handler) {
		handler.onStart();
		activity.startActivityForResult(new Intent("com.kakao.api.LOGIN").putExtra("client_id", clientId), REQUEST_LOGIN);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
			KakaoResponseHandler handler) {
		if (requestCode != REQUEST_LOGIN) return;
		if (resultCode == Activity.RESULT_OK && account != null) {
			issued++;
			newTokens("access-" + account + "-" + issued, "refresh-" + account + "-" + issued);
			handler.onComplete(200, 0, new JSONObject());
		} else {
			handler.onError(401, -resultCode, new JSONObject());
		}
	}

	/** Answers onComplete with result when the SDK holds tokens, else onError. */
	private void answer(KakaoResponseHandler handler, JSONObject result) {
		if (hasTokens() && account != null) {
			handler.onComplete(200, 0, result);
		} else {
			handler.onError(401, -401, new JSONObject());
		}
	}

	public void localUser(KakaoResponseHandler handler) {
		answer(handler, json("user_id", account));
	}

	public void logout(KakaoResponseHandler handler) {
		signOut(handler);
	}

	public void unregister(KakaoResponseHandler handler) {
		signOut(handler);
	}

	private void signOut(KakaoResponseHandler handler) {
		if (!hasTokens()) {
			handler.onError(401, -401, new JSONObject());
			return;
		}
		newTokens("", "");
		handler.onComplete(200, 0, new JSONObject());
	}

	public void friends(KakaoResponseHandler handler) {
		JSONArray friends = new JSONArray();
		for (String id : friendIds) friends.put(json("user_id", id));
		JSONObject result = json("app_friends_info", friends);
		answer(handler, result);
	}

	public void sendMessage(Context context, KakaoResponseHandler handler, String receiverId, boolean secret,
			String message, ArrayList<Map<String, String>> metaInfo) {
		sent.add(new Object[] {receiverId, message, metaInfo});
		answer(handler, new JSONObject());
	}

	public void sendLinkMessage(Context context, KakaoResponseHandler handler, String receiverId, String templateId,
			HashMap<String, Object> metaInfo) {
		sent.add(new Object[] {receiverId, templateId, metaInfo});
		answer(handler, new JSONObject());
	}

	private static JSONObject json(String key, Object value) {
		JSONObject o = new JSONObject();
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}
}
