/*
 * Stand-in for the YiWan super SDK (cn.ewan.supersdk.open), a sign-in and billing SDK that
 * is not served by any registry. See SuperPlatform for what it does here.
 */
package cn.ewan.supersdk.open;

public class CollectInfo {
	public final int type;
	public final String serverId;
	public final String serverName;
	public final String roleId;
	public final String roleName;
	public final int roleLevel;
	public final String extend;

	public CollectInfo(int type, String serverId, String serverName, String roleId, String roleName,
			int roleLevel, String extend) {
		this.type = type;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.extend = extend;
	}
}
