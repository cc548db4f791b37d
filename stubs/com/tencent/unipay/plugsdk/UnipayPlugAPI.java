/*
 * Stand-in for Tencent's Unipay plug-in billing SDK (com.tencent.unipay.plugsdk), not served by
 * any registry. SaveGoods keeps what it received and answers UnipayCallBack with ePlatform 1
 * (unpaid) unless a test sets it paid (0); it asks for a login when no user is given.
 */
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public class UnipayPlugAPI {
	public static boolean paid;
	public static final List<UnipayPlugAPI> saved = new ArrayList<>();
	private IUnipayServiceCallBack callBack;
	private boolean bound;
	public String env, offerId, userId, userKey, zoneId, tokenUrl, remark;
	public byte[] appResData;

	public static void reset() {
		paid = false;
		saved.clear();
	}

	public UnipayPlugAPI(Context context) {}

	public void setCallBack(IUnipayServiceCallBack callBack) { this.callBack = callBack; }
	public void bindUnipayService() { bound = true; }
	public void setEnv(String env) { this.env = env; }
	public void setOfferId(String offerId) { this.offerId = offerId; }
	public void setLogEnable(boolean enable) {}

	public void SaveGoods(String userId, String userKey, String sessionId, String sessionType, String zoneId,
			String pf, String pfKey, String tokenUrl, byte[] appResData, String remark) throws RemoteException {
		if (!bound || userId == null) {
			callBack.UnipayNeedLogin();
			return;
		}
		this.userId = userId;
		this.userKey = userKey;
		this.zoneId = zoneId;
		this.tokenUrl = tokenUrl;
		this.appResData = appResData;
		this.remark = remark;
		saved.add(this);
		callBack.UnipayCallBack(paid ? 0 : 1, 0, 0, 0, 0, remark, tokenUrl);
	}
}
