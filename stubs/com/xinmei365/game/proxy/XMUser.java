/* Stand-in for the lengjing (xinmei365 GameProxy) SDK's signed-in user, see GameProxy. */
package com.xinmei365.game.proxy;

public class XMUser {
	private final String userID, username, token, channelUserId, channelID, productCode;

	public XMUser(String userID, String username, String token, String channelUserId, String channelID,
			String productCode) {
		this.userID = userID;
		this.username = username;
		this.token = token;
		this.channelUserId = channelUserId;
		this.channelID = channelID;
		this.productCode = productCode;
	}

	public String getUserID() { return userID; }
	public String getUsername() { return username; }
	public String getToken() { return token; }
	public String getChannelUserId() { return channelUserId; }
	public String getChannelID() { return channelID; }
	public String getProdcutCode() { return productCode; }
}
