/* Stand-in for the Oppo (NearMe) game center SDK, a sign-in and billing SDK not served by any registry. */
package com.nearme.oauth.model;

import org.json.JSONObject;

public class UserInfo {
	public String id;

	/** From the user info text that GameCenterSDK.doGetUserInfo answers (JSON). */
	public UserInfo(String json) {
		try {
			id = new JSONObject(json).getString("id");
		} catch (Exception e) {
			throw new IllegalArgumentException(json, e);
		}
	}
}
