/*
 * Stand-in for Tencent's Unipay plug-in billing SDK (com.tencent.unipay.plugsdk), not served by
 * any registry. See UnipayPlugAPI for what it does here.
 */
package com.tencent.unipay.plugsdk;

import android.os.RemoteException;

public interface IUnipayServiceCallBack {
	/** ePlatform 0: paid. */
	void UnipayCallBack(int ePlatform, int code, int resid, int reserve1, int reserve2, String info_1, String obj)
			throws RemoteException;
	void UnipayNeedLogin() throws RemoteException;

	abstract class Stub implements IUnipayServiceCallBack {
	}
}
