/* Stand-in for the lengjing (xinmei365 GameProxy) SDK's pay callback, see GameProxy. */
package com.xinmei365.game.proxy;

public interface PayCallBack {
	void onSuccess(String successInfo);
	void onFail(String failInfo);
}
