/*
 * Stand-in for the Tianwan (TM) game SDK (com.tmgame), a sign-in and billing SDK not served by
 * any registry. See TMGameSDK for what it does here.
 */
package com.tmgame.bean;

public class GameParamInfo {
	public String cpId = "", appId = "";

	public void setCpId(String cpId) { this.cpId = cpId; }
	public void setAppId(String appId) { this.appId = appId; }
}
