/*
 * Stand-in for the 91 (NdCom) platform SDK (com.nd.commplatform), a sign-in and billing SDK not
 * served by any registry. See NdCommplatform for what it does here.
 */
package com.nd.commplatform.entry;

import android.content.Context;

public class NdAppInfo {
	public int appId, versionCheckStatus;
	public String appKey;

	public void setAppId(int appId) { this.appId = appId; }
	public void setAppKey(String appKey) { this.appKey = appKey; }
	public void setCtx(Context context) {}
	public void setNdVersionCheckStatus(int status) { versionCheckStatus = status; }
}
