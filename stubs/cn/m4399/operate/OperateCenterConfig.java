/*
 * Stand-in for the 4399 operate center SDK (cn.m4399.operate), a sign-in and billing SDK not
 * served by any registry. See OperateCenter for what it does here.
 */
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig {
	public enum PopLogoStyle { POPLOGOSTYLE_ONE }
	public enum PopWinPosition { POS_LEFT }

	public String gameKey;

	public static class Builder {
		private final OperateCenterConfig config = new OperateCenterConfig();

		public Builder(Context context) {}
		public Builder setGameKey(String key) { config.gameKey = key; return this; }
		public Builder setDebugEnabled(boolean debug) { return this; }
		public Builder setSupportExcess(boolean excess) { return this; }
		public Builder setOrientation(int orientation) { return this; }
		public Builder setPopLogoStyle(PopLogoStyle style) { return this; }
		public Builder setPopWinPosition(PopWinPosition position) { return this; }
		public OperateCenterConfig build() { return config; }
	}
}
