/*
 * Stand-in for the 3kwan common SDK (cn.kkk.commonsdk), a sign-in and billing SDK not served by
 * any registry. See CommonSdkManger for what it does here.
 */
package cn.kkk.commonsdk.api;

public interface CommonSdkCallBack {
	void ReloginOnFinish(String msg, int code);
	void chargeOnFinish(String msg, int code);
	void exitViewOnFinish(String msg, int code);
	void getAdultOnFinish(String msg, int code);
	void initOnFinish(String msg, int code);
	void loginOnFinish(String msg, int code);
	void logoutOnFinish(String msg, int code);
}
