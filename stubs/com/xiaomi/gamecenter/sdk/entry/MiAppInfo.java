/* Stand-in for the Xiaomi game center SDK's app settings, see MiCommplatform. */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
	public String appId, appKey;
	public MiAppType appType;
	public ScreenOrientation orientation;

	public void setAppId(String appId) { this.appId = appId; }
	public void setAppKey(String appKey) { this.appKey = appKey; }
	public void setAppType(MiAppType appType) { this.appType = appType; }
	public void setOrientation(ScreenOrientation orientation) { this.orientation = orientation; }
}
