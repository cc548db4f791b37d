/*
 * Stand-in for the Anzhi user center SDK (com.anzhi.usercenter.sdk), a sign-in and billing SDK
 * not served by any registry. Init answers once the CP info has a key and secret. Login answers
 * ("key_login", code 200) with the account that a test's own call sets; with none the user backs
 * out ("Login" back key). Pay answers ("key_pay") unpaid (code 0) unless a test's own call sets it
 * paid (200). A logout in the user center is a test's own call ("key_logout"). Orders, game info
 * and float icon calls are kept for a test to read.
 */
package com.anzhi.usercenter.sdk;

import android.app.Activity;

import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.AzOutGameInter;
import com.anzhi.usercenter.sdk.inter.InitSDKCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;
import com.anzhi.usercenter.sdk.item.UserGameInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AnzhiUserCenter {
	private static AnzhiUserCenter instance;

	public CPInfo cpInfo;
	private AnzhiCallback callback;
	private KeybackCall keyback;
	private String uid, loginName, sid;
	private boolean paid;
	/** Orders: {order no, price, description, callback info}. */
	public final List<Object[]> orders = new ArrayList<Object[]>();
	public final List<UserGameInfo> gameInfos = new ArrayList<UserGameInfo>();
	public final List<String> calls = new ArrayList<String>();

	public static synchronized AnzhiUserCenter getInstance() {
		if (instance == null) instance = new AnzhiUserCenter();
		return instance;
	}

	/** A test's own calls: a fresh SDK, the account that signs in, payment, a user center logout. */
	public static synchronized void reset() { instance = new AnzhiUserCenter(); }

	public void setAccount(String uid, String loginName, String sid) {
		this.uid = uid;
		this.loginName = loginName;
		this.sid = sid;
	}

	public void setPaid(boolean paid) { this.paid = paid; }

	public void logoutInUserCenter() throws Exception {
		callback.onCallback(cpInfo, new JSONObject().put("callback_key", "key_logout").toString());
	}

	public void setOpendTestLog(boolean open) {}
	public void setCPInfo(CPInfo cpInfo) { this.cpInfo = cpInfo; }
	public void setCallback(AnzhiCallback callback) { this.callback = callback; }
	public void setKeybackCall(KeybackCall keyback) { this.keyback = keyback; }

	public void azinitSDK(Activity activity, CPInfo info, InitSDKCallback init, AzOutGameInter out) {
		calls.add("azinitSDK");
		if (info.appKey != null && info.secret != null) init.initSdkCallcack();
	}

	public void login(Activity activity, boolean ui) {
		if (uid == null) {
			keyback.KeybackCall("Login");
			return;
		}
		try {
			callback.onCallback(cpInfo, new JSONObject().put("callback_key", "key_login").put("code", 200)
					.put("uid", uid).put("login_name", loginName).put("sid", sid).toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void pay(Activity activity, int orderNo, float price, String desc, String callbackInfo) {
		orders.add(new Object[] {orderNo, price, desc, callbackInfo});
		try {
			callback.onCallback(cpInfo, new JSONObject().put("callback_key", "key_pay").put("code", paid ? 200 : 0)
					.toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void submitGameInfo(Activity activity, UserGameInfo info) { gameInfos.add(info); }
	public void showFloaticon() { calls.add("showFloaticon"); }
	public void dismissFloaticon() { calls.add("dismissFloaticon"); }
	public void removeFloaticon(Activity activity) { calls.add("removeFloaticon"); }
}
