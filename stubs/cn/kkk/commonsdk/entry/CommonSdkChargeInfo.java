/*
 * Stand-in for the 3kwan common SDK (cn.kkk.commonsdk), a sign-in and billing SDK not served by
 * any registry. See CommonSdkManger for what it does here.
 */
package cn.kkk.commonsdk.entry;

public class CommonSdkChargeInfo {
	public int amount, rate;
	public String callBackInfo, productId, productName, callbackURL, serverId, serverName, roleName, roleId,
			roleLevel, vipLevel, sociaty, lastMoney;

	public void setCallBackInfo(String v) { callBackInfo = v; }
	public void setAmount(int v) { amount = v; }
	public void setProductId(String v) { productId = v; }
	public void setProductName(String v) { productName = v; }
	public void setCallbackURL(String v) { callbackURL = v; }
	public void setServerId(String v) { serverId = v; }
	public void setServerName(String v) { serverName = v; }
	public void setRoleName(String v) { roleName = v; }
	public void setRoleId(String v) { roleId = v; }
	public void setRate(int v) { rate = v; }
	public void setRoleLevel(String v) { roleLevel = v; }
	public void setVipLevel(String v) { vipLevel = v; }
	public void setSociaty(String v) { sociaty = v; }
	public void setLastMoney(String v) { lastMoney = v; }
}
