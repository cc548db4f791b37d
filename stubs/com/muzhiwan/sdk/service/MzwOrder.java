/* Stand-in for the Muzhiwan SDK (com.muzhiwan.sdk), a sign-in and billing SDK not served by any registry. */
package com.muzhiwan.sdk.service;

public class MzwOrder {
	public String productname, productid, productdesc, orderid, extern;
	public int money;

	public void setProductname(String v) { productname = v; }
	public void setProductid(String v) { productid = v; }
	public void setProductdesc(String v) { productdesc = v; }
	public void setOrderid(String v) { orderid = v; }
	public void setMoney(int v) { money = v; }
	public void setExtern(String v) { extern = v; }
}
