/*
 * Stand-in for the UUCUN third-party billing SDK (com.blocks.thirdpay), not served by any
 * registry. See AppConnect for what it does here.
 */
package com.blocks.thirdpay;

public interface FeeCallBack {
	void onStart();
	void onOrderSuccess();
	void onOrderError(int code, String msg);
	void onEnd();
}
