/* Stand-in for the Sogou game center SDK (com.sogou.gamecenter.sdk), a sign-in and billing SDK not served by any registry. */
package com.sogou.gamecenter.sdk.views;

import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.listener.SwitchUserListener;

public class FloatMenu {
	private final SogouGamePlatform platform;
	private SwitchUserListener switchUserListener;

	public FloatMenu(SogouGamePlatform platform) { this.platform = platform; }

	public void setSwitchUserListener(SwitchUserListener listener) { switchUserListener = listener; }
	public void setParamsXY(int x, int y) { platform.calls.add("float at " + x + "," + y); }
	public void show() { platform.calls.add("float shown"); }

	/** A test's own call: the user picks "switch account" in the menu. */
	public void switchUserInMenu() { platform.switchUser(null, switchUserListener); }
}
