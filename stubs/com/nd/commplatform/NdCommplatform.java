/*
 * Stand-in for the 91 (NdCom) platform SDK (com.nd.commplatform), a sign-in and billing SDK not
 * served by any registry. Init succeeds (0) with an app id and key, else fails (1). Login answers
 * (0) with the account that a test's own call sets, and is cancelled (-12) when none is set.
 * A pay request needs a product and a price; it then answers unpaid (-6004) unless a test's own
 * call sets it paid (0). The platform holds only orders that were paid: the pay check confirms
 * those and answers any other order "order does not exist" (-19032), as for a cancelled or failed
 * pay. Orders, the orientation and calls are kept for a test to read.
 */
package com.nd.commplatform;

import android.app.Activity;
import android.content.Context;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.gc.widget.NdToolBar;

import java.util.ArrayList;
import java.util.List;

public class NdCommplatform {
	private static NdCommplatform instance;

	private String uin, nickName, sessionId;
	private boolean loggedIn, paid;
	public int orientation = -1;
	public OnInitCompleteListener initListener;
	public final List<NdBuyInfo> orders = new ArrayList<NdBuyInfo>();
	private final List<String> paidSerials = new ArrayList<String>();
	public final List<String> calls = new ArrayList<String>();

	public static synchronized NdCommplatform getInstance() {
		if (instance == null) instance = new NdCommplatform();
		return instance;
	}

	/** A test's own calls: a fresh SDK and tool bars, the account that signs in, payment. */
	public static synchronized void reset() {
		instance = new NdCommplatform();
		NdToolBar.created.clear();
		NdToolBar.clears = 0;
	}

	public void setAccount(String uin, String nickName, String sessionId) {
		this.uin = uin;
		this.nickName = nickName;
		this.sessionId = sessionId;
	}

	public void setPaid(boolean paid) { this.paid = paid; }

	public void ndSetScreenOrientation(int orientation) { this.orientation = orientation; }

	public void ndInit(Activity activity, NdAppInfo info, OnInitCompleteListener listener) {
		calls.add("ndInit");
		initListener = listener;
		listener.onComplete(info.appId > 0 && info.appKey != null && !info.appKey.isEmpty() ? 0 : 1);
	}

	public void ndLogin(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
		loggedIn = uin != null;
		listener.finishLoginProcess(loggedIn ? 0 : -12);
	}

	public void ndLoginEx(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
		ndLogin(context, listener);
	}

	public String getSessionId() { return loggedIn ? sessionId : null; }
	public String getLoginUin() { return loggedIn ? uin : null; }
	public String getLoginNickName() { return loggedIn ? nickName : null; }

	public void ndLogout(int flag, Context context) {
		calls.add("ndLogout " + flag);
		loggedIn = false;
	}

	public int ndUniPayAsyn(NdBuyInfo info, Activity activity, NdMiscCallbackListener.OnPayProcessListener listener) {
		if (info.productId == null || info.productId.isEmpty() || info.productPrice <= 0) return -1;
		orders.add(info);
		if (paid) paidSerials.add(info.serial);
		listener.finishPayProcess(paid ? 0 : -6004);
		return 0;
	}

	public void ndCheckPaySuccess(String serial, Context context, NdCallbackListener<Boolean> listener) {
		if (paidSerials.contains(serial)) {
			listener.callback(0, true);
		} else {
			listener.callback(-19032, false);
		}
	}

	public void ndExit(NdPageCallbackListener.OnExitCompleteListener listener) {
		calls.add("ndExit");
		listener.onComplete();
	}

	public void ndPause(NdPageCallbackListener.OnPauseCompleteListener listener) {
		calls.add("ndPause");
		listener.onComplete();
	}

	public void ndEnterPlatform(int flag, Context context) { calls.add("ndEnterPlatform " + flag); }
}
