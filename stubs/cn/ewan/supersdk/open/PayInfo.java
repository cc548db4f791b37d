/*
 * Stand-in for the YiWan super SDK (cn.ewan.supersdk.open), a sign-in and billing SDK that
 * is not served by any registry. See SuperPlatform for what it does here.
 */
package cn.ewan.supersdk.open;

public class PayInfo {
	public float price;
	public String serverId;
	public String productName;
	public int productNumber;
	public String customInfo;

	public void setPrice(float price) { this.price = price; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setProductNumber(int productNumber) { this.productNumber = productNumber; }
	public void setCutsomInfo(String customInfo) { this.customInfo = customInfo; }
}
