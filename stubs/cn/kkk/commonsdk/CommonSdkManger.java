/*
 * Stand-in for the 3kwan common SDK (cn.kkk.commonsdk), a sign-in and billing SDK not served by
 * any registry. Init succeeds when the init info names a product and a rate. The login view
 * answers with the user id that a test's own call sets, and fails (code 1) when none is set;
 * logOut asks the game to log in again (relogin code 4, account logged out). A charge answers
 * unpaid (code 1) unless a test's own call sets it paid. The exit view is there only when a test
 * says so and then confirms (code 0). Charges, role reports and life-cycle calls are kept.
 */
package cn.kkk.commonsdk;

import android.app.Activity;
import android.content.Intent;

import cn.kkk.commonsdk.api.CommonSdkCallBack;
import cn.kkk.commonsdk.entry.CommonSdkChargeInfo;
import cn.kkk.commonsdk.entry.CommonSdkExtendData;
import cn.kkk.commonsdk.entry.CommonSdkInitInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonSdkManger {
	private static CommonSdkManger instance;

	private CommonSdkCallBack callBack;
	private String userId;
	private boolean paid, exitView;
	public final List<CommonSdkChargeInfo> charges = new ArrayList<CommonSdkChargeInfo>();
	/** Role reports, each with the kind it was sent as in roleKinds. */
	public final List<CommonSdkExtendData> roles = new ArrayList<CommonSdkExtendData>();
	public final List<String> roleKinds = new ArrayList<String>();
	public final List<String> calls = new ArrayList<String>();

	public static synchronized CommonSdkManger getInstance() {
		if (instance == null) instance = new CommonSdkManger();
		return instance;
	}

	/** A test's own calls: a fresh SDK, the user who signs in, payment, exit view, a relogin request. */
	public static synchronized void reset() { instance = new CommonSdkManger(); }
	public void setUserId(String userId) { this.userId = userId; }
	public void setPaid(boolean paid) { this.paid = paid; }
	public void setHasExitView(boolean exitView) { this.exitView = exitView; }
	public void relogin(String msg, int code) { callBack.ReloginOnFinish(msg, code); }

	public void initCommonSdk(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack callBack) {
		this.callBack = callBack;
		boolean ok = info.productName != null && !info.productName.isEmpty() && info.rate > 0;
		callBack.initOnFinish(ok ? "init ok" : "init failed", ok ? 0 : 1);
	}

	public void setDebug(boolean debug) { calls.add("debug " + debug); }

	public void showLoginView(Activity activity, Object extra) {
		calls.add("showLoginView");
		if (userId == null) {
			callBack.loginOnFinish("{\"msg\":\"login failed\"}", 1);
		} else {
			callBack.loginOnFinish("{\"userId\":\"" + userId + "\"}", 0);
		}
	}

	public void logOut(Activity activity) {
		calls.add("logOut");
		callBack.ReloginOnFinish("logged out", 4);
	}

	public void showChargeView(Activity activity, CommonSdkChargeInfo info) {
		charges.add(info);
		callBack.chargeOnFinish(paid ? "paid" : "not paid", paid ? 0 : 1);
	}

	public void sendExtendData(Activity activity, CommonSdkExtendData data) { role("login", data); }
	public void sendExtendDataRoleCreate(Activity activity, CommonSdkExtendData data) { role("create", data); }
	public void sendExtendDataRoleLevelUpdate(Activity activity, CommonSdkExtendData data) { role("levelup", data); }

	private void role(String kind, CommonSdkExtendData data) {
		roleKinds.add(kind);
		roles.add(data);
	}

	public boolean hasExitView(Activity activity) { return exitView; }

	public void ShowExitView(Activity activity) {
		calls.add("ShowExitView");
		callBack.exitViewOnFinish("exit", 0);
	}

	public void controlFlowView(Activity activity, boolean show) { calls.add("flowView " + show); }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode); }
	public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
	public void onStart() { calls.add("onStart"); }
	public void onRestart() { calls.add("onRestart"); }
	public void onStop(Activity activity) { calls.add("onStop"); }
	public void DoRelease(Activity activity) { calls.add("DoRelease"); }
}
