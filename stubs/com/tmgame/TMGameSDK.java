/*
 * Stand-in for the Tianwan (TM) game SDK (com.tmgame), a sign-in and billing SDK not served by
 * any registry. Init answers 100 with a cp id and app id, else 101. Login answers 100 with the
 * account that a test sets (read back through getClientInfo), 101 when none is set. Pay answers
 * 101 (unpaid) unless a test sets it paid (100). Callbacks come on the caller's thread.
 */
package com.tmgame;

import android.app.Activity;

import com.tmgame.bean.GameParamInfo;
import com.tmgame.bean.PayerInfo;
import com.tmgame.utils.TMOrientation;

import java.util.ArrayList;
import java.util.List;

public class TMGameSDK {
	private static TMGameSDK sdk = new TMGameSDK();
	public ClientInfo account;
	private ClientInfo client;
	public boolean paid;
	public GameParamInfo params;
	public TMOrientation orientation;
	public final List<PayerInfo> orders = new ArrayList<>();
	public final List<String> calls = new ArrayList<>();

	public static class ClientInfo {
		private final String loginName, loginKey;

		public ClientInfo(String loginName, String loginKey) {
			this.loginName = loginName;
			this.loginKey = loginKey;
		}

		public String getLoginName() { return loginName; }
		public String getLoginKey() { return loginKey; }
	}

	public static TMGameSDK defaultSDK() { return sdk; }

	public static void reset() { sdk = new TMGameSDK(); }

	public void setOrientation(TMOrientation orientation) { this.orientation = orientation; }

	public void initSDK(Activity activity, boolean debug, GameParamInfo params, TMCallBackListener listener) {
		this.params = params;
		boolean ok = params.cpId != null && !params.cpId.isEmpty() && params.appId != null && !params.appId.isEmpty();
		listener.callback(ok ? 100 : 101, ok ? "init " + params.appId : "no cp id or app id");
	}

	public void login(Activity activity, TMCallBackListener listener) {
		client = account;
		listener.callback(client == null ? 101 : 100, client == null ? "cancelled" : client.getLoginName());
	}

	public ClientInfo getClientInfo() { return client; }

	public void pay(Activity activity, PayerInfo info, TMCallBackListener listener) {
		orders.add(info);
		listener.callback(paid ? 100 : 101, paid ? "paid " + info.amount : "not paid");
	}

	public void exitSDK(Activity activity) { calls.add("exitSDK"); }
}
