/*
 * Stand-in for the Tangguo PopGame SDK (cn.gc.popgame), a sign-in and billing SDK not served by
 * any registry. Login answers onLogin(110000) with the account that a test sets (user id, nick
 * and the server list that the SDK hands the game), and 110002 (cancelled) when none is set.
 * Payment answers onPayment(1) (unpaid) unless a test sets it paid (0). Keeps what it received.
 */
package cn.gc.popgame;

import android.app.Activity;
import android.os.Bundle;

import cn.gc.popgame.beans.OrderInfo;
import cn.gc.popgame.tools.OnPopGameSDKCallback;

import java.util.ArrayList;
import java.util.List;

public class PopGameSDK {
	private static OnPopGameSDKCallback callback;
	private static Bundle account;
	private static Bundle user;
	public static boolean paid;
	public static String appid, appkey, channel;
	public static final List<OrderInfo> orders = new ArrayList<>();
	public static final List<String> calls = new ArrayList<>();

	public static void reset() {
		callback = null;
		account = user = null;
		paid = false;
		appid = appkey = channel = null;
		orders.clear();
		calls.clear();
	}

	/** A test's own call: the account that signs in, with the server list (JSON array text). */
	public static void setAccount(String userid, String nick, String servers) {
		account = new Bundle();
		account.putString("userid", userid);
		account.putString("nick", nick);
		account.putString("server", servers);
	}

	public static void initOnPopGameSDKCallback(OnPopGameSDKCallback cb) { callback = cb; }

	public static void initData(Activity activity, String appid, String appkey, String channel, int mode) {
		PopGameSDK.appid = appid;
		PopGameSDK.appkey = appkey;
		PopGameSDK.channel = channel;
	}

	public static void onCreate(Activity activity) { calls.add("onCreate"); }

	public static Bundle getUserInfo(Activity activity) { return user; }

	public static void login(Activity activity) {
		user = account;
		callback.onLogin(user == null ? 110002 : 110000, user);
	}

	public static void startPay(Activity activity, OrderInfo order) {
		orders.add(order);
		Bundle data = new Bundle();
		data.putString("goodsID", order.goodsID);
		callback.onPayment(paid ? 0 : 1, data);
	}
}
