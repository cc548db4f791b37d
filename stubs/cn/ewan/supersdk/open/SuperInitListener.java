/*
 * Stand-in for the YiWan super SDK (cn.ewan.supersdk.open), a sign-in and billing SDK that
 * is not served by any registry. See SuperPlatform for what it does here.
 */
package cn.ewan.supersdk.open;

public interface SuperInitListener {
	void onSuccess();
	void onFail(String msg);
}
