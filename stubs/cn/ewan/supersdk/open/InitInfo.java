/*
 * Stand-in for the YiWan super SDK (cn.ewan.supersdk.open), a sign-in and billing SDK that
 * is not served by any registry. See SuperPlatform for what it does here.
 */
package cn.ewan.supersdk.open;

public class InitInfo {
	String appId = "";
	String signKey = "";
	String packetid = "";
	int debugMode;

	public void setAppId(String appId) { this.appId = appId; }
	public void setSignKey(String signKey) { this.signKey = signKey; }
	public void setPacketid(String packetid) { this.packetid = packetid; }
	public void setDebugMode(int debugMode) { this.debugMode = debugMode; }
}
