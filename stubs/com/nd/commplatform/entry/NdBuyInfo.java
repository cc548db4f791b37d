/*
 * Stand-in for the 91 (NdCom) platform SDK (com.nd.commplatform), a sign-in and billing SDK not
 * served by any registry. See NdCommplatform for what it does here.
 */
package com.nd.commplatform.entry;

public class NdBuyInfo {
	public String productId, productName, serial, payDescription;
	public double productPrice, productOrginalPrice;
	public int count;

	public void setProductId(String v) { productId = v; }
	public void setProductName(String v) { productName = v; }
	public void setProductPrice(double v) { productPrice = v; }
	public void setProductOrginalPrice(double v) { productOrginalPrice = v; }
	public void setCount(int v) { count = v; }
	public void setSerial(String v) { serial = v; }
	public void setPayDescription(String v) { payDescription = v; }
}
