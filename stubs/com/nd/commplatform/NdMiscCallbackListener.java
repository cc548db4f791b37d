/*
 * Stand-in for the 91 (NdCom) platform SDK (com.nd.commplatform), a sign-in and billing SDK not
 * served by any registry. See NdCommplatform for what it does here.
 */
package com.nd.commplatform;

public class NdMiscCallbackListener {
	public interface OnLoginProcessListener {
		void finishLoginProcess(int code);
	}

	public interface OnPayProcessListener {
		void finishPayProcess(int code);
	}
}
