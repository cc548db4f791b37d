/*
 * Stand-in for the Anzhi user center SDK (com.anzhi.usercenter.sdk), a sign-in and billing SDK
 * not served by any registry. See AnzhiUserCenter for what it does here.
 */
package com.anzhi.usercenter.sdk.item;

public class CPInfo {
	public String appKey, secret, channel, gameName;

	public void setAppKey(String v) { appKey = v; }
	public void setSecret(String v) { secret = v; }
	public void setChannel(String v) { channel = v; }
	public void setGameName(String v) { gameName = v; }
}
