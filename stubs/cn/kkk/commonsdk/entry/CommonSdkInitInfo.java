/*
 * Stand-in for the 3kwan common SDK (cn.kkk.commonsdk), a sign-in and billing SDK not served by
 * any registry. See CommonSdkManger for what it does here.
 */
package cn.kkk.commonsdk.entry;

public class CommonSdkInitInfo {
	public int location, rate;
	public boolean landScape;
	public String productName;

	public void setLocation(int location) { this.location = location; }
	public void setLandScape(boolean landScape) { this.landScape = landScape; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setRate(int rate) { this.rate = rate; }
}
