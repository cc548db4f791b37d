/* Stand-in for the Oppo (NearMe) game center SDK, a sign-in and billing SDK not served by any registry. */
package com.nearme.gamecenter.open.api;

public abstract class GameCenterSettings {
	public static boolean isDebugModel, isOritationPort, proInnerSwitcher;
	public static String rate;
	public final String appKey, appSecret;

	public GameCenterSettings(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	public abstract void onForceUpgradeCancel();
	public abstract void onForceReLogin();
}
