/*
 * Stand-in for the Tianwan (TM) game SDK (com.tmgame), a sign-in and billing SDK not served by
 * any registry. See TMGameSDK for what it does here.
 */
package com.tmgame.bean;

public class PayerInfo {
	public int serverId, amount;
	public String subject, body, unit, cpInfos;

	public void setServerId(int serverId) { this.serverId = serverId; }
	public void setSubject(String subject) { this.subject = subject; }
	public void setBody(String body) { this.body = body; }
	public void setAmount(int amount) { this.amount = amount; }
	public void setUnit(String unit) { this.unit = unit; }
	public void setCpInfos(String cpInfos) { this.cpInfos = cpInfos; }
}
