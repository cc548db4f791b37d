/*
 * Stand-in for the YiWan super SDK (cn.ewan.supersdk.open), a sign-in and billing SDK that
 * is not served by any registry. See SuperPlatform for what it does here.
 */
package cn.ewan.supersdk.open;

public class SuperLogin {
	private final String openid;
	private final String token;
	private final String username;

	public SuperLogin(String openid, String token, String username) {
		this.openid = openid;
		this.token = token;
		this.username = username;
	}

	public String getOpenid() { return openid; }
	public String getToken() { return token; }
	public String getUsername() { return username; }
}
