/* Stand-in for the Sogou game center SDK (com.sogou.gamecenter.sdk), a sign-in and billing SDK not served by any registry. */
package com.sogou.gamecenter.sdk.bean;

public class SogouGameConfig {
	public boolean devMode;
	public int gid;
	public String gameName, appKey;
}
