/* Stand-in for the Baidu mobile game (duoku) SDK's settings, see DkPlatform. */
package com.duoku.platform;

public class DkPlatformSettings {
	public enum GameCategory { ONLINE_Game }

	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

	public GameCategory category;
	public String appid;
	public String appkey;
	public int orient;

	public void setGameCategory(GameCategory category) { this.category = category; }
	public void setAppid(String appid) { this.appid = appid; }
	public void setAppkey(String appkey) { this.appkey = appkey; }
	public void setOrient(int orient) { this.orient = orient; }
}
