/*
 * Stand-in for the YiWan super SDK (cn.ewan.supersdk.open), a sign-in and billing SDK that
 * is not served by any registry. See SuperPlatform for what it does here.
 */
package cn.ewan.supersdk.open;

public class SuperCollectRoleData {
	public static final int createRole = 1;
	public static final int loginRole = 2;

	public static int getCollectRoleDataType(int type) {
		return type;
	}
}
