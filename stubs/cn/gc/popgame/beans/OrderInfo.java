/*
 * Stand-in for the Tangguo PopGame SDK (cn.gc.popgame), a sign-in and billing SDK not served by
 * any registry. See PopGameSDK for what it does here.
 */
package cn.gc.popgame.beans;

public class OrderInfo {
	public String goodsID, goodsName, timeStamp, cpprivateinfo;
	public int money, count;

	public void setGoodsID(String goodsID) { this.goodsID = goodsID; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
	public void setMoney(int money) { this.money = money; }
	public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
	public void setCount(int count) { this.count = count; }
	public void setCpprivateinfo(String cpprivateinfo) { this.cpprivateinfo = cpprivateinfo; }
}
