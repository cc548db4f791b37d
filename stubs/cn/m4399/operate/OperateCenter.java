/*
 * Stand-in for the 4399 operate center SDK (cn.m4399.operate), a sign-in and billing SDK not
 * served by any registry. Init needs a game key. Login answers with the account that a test's own
 * call sets, and fails when none is set. The user center's account switch and logout are a test's
 * own calls. Recharge answers unpaid unless a test's own call sets it paid; the user cancels the
 * quit dialog unless a test's own call confirms it. Recharges and calls are kept for a test to read.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OperateCenter {
	public interface OnInitGloabListener {
		void onInitFinished(boolean isLogin, User account);
		void onSwitchUserAccountFinished(User userinfo);
		void onUserAccountLogout(boolean fromUserCenter, int stateCode);
	}

	public interface OnLoginFinishedListener {
		void onLoginFinished(boolean success, int code, User userinfo);
	}

	public interface OnQuitGameListener {
		void onQuitGame(boolean success);
	}

	public interface OnRechargeFinishedListener {
		void onRechargeFinished(boolean success, int code, String orderId);
	}

	private static OperateCenter instance;

	public OperateCenterConfig config;
	private OnInitGloabListener initListener;
	private User account, current;
	private boolean paid, quitConfirmed;
	public String server;
	/** Recharges: {amount, order id, product name}. */
	public final List<Object[]> recharges = new ArrayList<Object[]>();
	public final List<String> calls = new ArrayList<String>();

	public static synchronized OperateCenter getInstance() {
		if (instance == null) instance = new OperateCenter();
		return instance;
	}

	/** A test's own calls: a fresh SDK, the account, payment, the quit answer; user center acts. */
	public static synchronized void reset() { instance = new OperateCenter(); }
	public void setAccount(User account) { this.account = account; }
	public void setPaid(boolean paid) { this.paid = paid; }
	public void setQuitConfirmed(boolean quitConfirmed) { this.quitConfirmed = quitConfirmed; }

	public void switchAccountInUserCenter(User user) {
		account = current = user;
		initListener.onSwitchUserAccountFinished(user);
	}

	public void logoutInUserCenter() {
		current = null;
		initListener.onUserAccountLogout(true, 0);
	}

	public void setConfig(OperateCenterConfig config) { this.config = config; }

	public void init(Context context, OnInitGloabListener listener) {
		if (config == null || config.gameKey.isEmpty()) throw new IllegalStateException("no game key");
		initListener = listener;
		calls.add("init");
		listener.onInitFinished(isLogin(), current);
	}

	public boolean isLogin() { return current != null; }

	public User getCurrentAccount() { return current; }

	public void login(Activity activity, OnLoginFinishedListener listener) {
		current = account;
		listener.onLoginFinished(account != null, account != null ? 0 : 1, account);
	}

	public void logout() {
		calls.add("logout");
		current = null;
		if (initListener != null) initListener.onUserAccountLogout(false, 0);
	}

	public void setServer(String server) { this.server = server; }

	public void recharge(Activity activity, int amount, String orderId, String productName,
			OnRechargeFinishedListener listener) {
		recharges.add(new Object[] {amount, orderId, productName});
		listener.onRechargeFinished(paid, paid ? 0 : 1, orderId);
	}

	public void shouldQuitGame(Activity activity, OnQuitGameListener listener) {
		calls.add("shouldQuitGame");
		listener.onQuitGame(quitConfirmed);
	}

	public void destroy() { calls.add("destroy"); }
}
