/*
 * Stand-in for the 3kwan common SDK (cn.kkk.commonsdk), a sign-in and billing SDK not served by
 * any registry. See CommonSdkManger for what it does here.
 */
package cn.kkk.commonsdk.entry;

public class CommonSdkExtendData {
	public String roleId, roleName, roleLevel, serviceId, serviceName, vipLevel, userMoney;

	public void setRoleId(String v) { roleId = v; }
	public void setRoleName(String v) { roleName = v; }
	public void setRoleLevel(String v) { roleLevel = v; }
	public void setServceId(String v) { serviceId = v; }
	public void setServceName(String v) { serviceName = v; }
	public void setVipLevel(String v) { vipLevel = v; }
	public void setUserMoney(String v) { userMoney = v; }
}
