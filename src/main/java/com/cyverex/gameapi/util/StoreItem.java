/*
 * Wraps the purchase request JSON. Every getter reads its field on each call, so an absent text
 * field gives "", an absent price gives 0 and an absent count gives 1. Only the platform uid is
 * copied at construction, and it can be replaced independently of the JSON.
 */
package com.cyverex.gameapi.util;

import org.json.JSONObject;

/** An item to buy, read from the game's purchase request. */
public class StoreItem {
	private final JSONObject data;
	/**
	 * Starts as "platformuid" from the request; setPlatformUID changes only this copy, not data.
	 */
	private String platformUID;

	public StoreItem(JSONObject data) {
		this.data = data;
		this.platformUID = data.optString("platformuid");
	}

	public String getID() { return data.optString("id"); }
	public String getPID() { return data.optString("pid"); }
	public String getName() { return data.optString("name"); }
	public String getDescription() { return data.optString("description"); }
	/**
	 * A request without "totalprice" is priced 0, so callers see a zero-price item rather than an
	 * error.
	 */
	public double getTotalPrice() { return data.optDouble("totalprice", 0); }
	public String getGoldNum() { return data.optString("goldnum"); }
	/**
	 * Defaults to one unit when the request gives no count.
	 */
	public int getCount() { return data.optInt("count", 1); }
	public String getGameID() { return data.optString("gameid"); }
	public String getZoneID() { return data.optString("zoneid"); }
	public String getUserName() { return data.optString("username"); }
	public String getUserLv() { return data.optString("userlv"); }
	public String getUserVIPLv() { return data.optString("viplv"); }
	public String getServerTimestamp() { return data.optString("servertimestamp"); }
	public String getPayUrl() { return data.optString("payurl"); }
	public String getThirdPay() { return data.optString("thirdpay"); }
	public String itemIndex() { return data.optString("itemindex"); }
	public String getPlatformUID() { return platformUID; }
	public void setPlatformUID(String platformUID) { this.platformUID = platformUID; }
}
