/* Stand-in for the Putao game SDK (com.pt.gamesdk), a sign-in and billing SDK not served by any registry. */
package com.pt.gamesdk.pay.bean;

public class PaymentInfo {
	public String gameRole, amount, extraInfo, orderId, paySubjectInfo, payBodyInfo;
	public int roleLevel, serverId;

	public void setGameRole(String v) { gameRole = v; }
	public void setRoleLevel(int v) { roleLevel = v; }
	public void setAmount(String v) { amount = v; }
	public void setExtraInfo(String v) { extraInfo = v; }
	public void setOrderId(String v) { orderId = v; }
	public void setPaySubjectInfo(String v) { paySubjectInfo = v; }
	public void setServerId(int v) { serverId = v; }
	public void setPayBodyInfo(String v) { payBodyInfo = v; }
}
