/* Stand-in for the Downjoy SDK's login result, see Downjoy. */
package com.downjoy;

public class LoginInfo {
	private final String umid, userName, nickName, token;

	public LoginInfo(String umid, String userName, String nickName, String token) {
		this.umid = umid;
		this.userName = userName;
		this.nickName = nickName;
		this.token = token;
	}

	public String getUmid() { return umid; }
	public String getUserName() { return userName; }
	public String getNickName() { return nickName; }
	public String getToken() { return token; }
}
