/*
 * Stand-in for the Anzhi user center SDK (com.anzhi.usercenter.sdk), a sign-in and billing SDK
 * not served by any registry. See AnzhiUserCenter for what it does here.
 */
package com.anzhi.usercenter.sdk.item;

public class UserGameInfo {
	public String nickName, uid, appName, gameArea, gameLevel, userRole, memo;

	public void setNickName(String v) { nickName = v; }
	public void setUid(String v) { uid = v; }
	public void setAppName(String v) { appName = v; }
	public void setGameArea(String v) { gameArea = v; }
	public void setGameLevel(String v) { gameLevel = v; }
	public void setUserRole(String v) { userRole = v; }
	public void setMemo(String v) { memo = v; }
}
