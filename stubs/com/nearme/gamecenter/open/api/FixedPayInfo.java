/* Stand-in for the Oppo (NearMe) game center SDK, a sign-in and billing SDK not served by any registry. */
package com.nearme.gamecenter.open.api;

public class FixedPayInfo {
	public final String order, attach;
	public final int amount;
	public String productDesc, productName, callbackUrl;
	public int goodsCount;

	public FixedPayInfo(String order, String attach, int amount) {
		this.order = order;
		this.attach = attach;
		this.amount = amount;
	}

	public void setProductDesc(String v) { productDesc = v; }
	public void setProductName(String v) { productName = v; }
	public void setGoodsCount(int v) { goodsCount = v; }
	public void setCallbackUrl(String v) { callbackUrl = v; }
}
