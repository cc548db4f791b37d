/* Stand-in for the Sogou game center SDK (com.sogou.gamecenter.sdk), a sign-in and billing SDK not served by any registry. */
package com.sogou.gamecenter.sdk.bean;

public class UserInfo {
	private final Long userId;
	private final String sessionKey;

	public UserInfo(Long userId, String sessionKey) {
		this.userId = userId;
		this.sessionKey = sessionKey;
	}

	public Long getUserId() { return userId; }
	public String getSessionKey() { return sessionKey; }
}
