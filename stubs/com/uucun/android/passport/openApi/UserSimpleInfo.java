/*
 * Stand-in for the UUCUN passport SDK (com.uucun.android.passport.openApi), a sign-in SDK not
 * served by any registry. See SdkOpenApi for what it does here.
 */
package com.uucun.android.passport.openApi;

public class UserSimpleInfo {
	public String ssotoken;
	public String nickName;
	public long loginTime;
	public String uuptid;

	public UserSimpleInfo(String ssotoken, String nickName, long loginTime, String uuptid) {
		this.ssotoken = ssotoken;
		this.nickName = nickName;
		this.loginTime = loginTime;
		this.uuptid = uuptid;
	}
}
