/*
 * Stand-in for the Facebook SDK's Session (sign-in), which can't reach Facebook's servers here.
 * There is no active session until one is opened. Opening signs in the account a test's own call
 * sets, and fails when none is set.
 */
package com.facebook;

import android.app.Activity;

public class Session {
	private static Session activeSession;
	private static String account;
	private final String user;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private Session(String user) {
		this.user = user;
	}

	/** The Facebook account that sign-in accepts (none: sign-in fails). */
	public static void setAccount(String facebookAccount) {
		account = facebookAccount;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public boolean isOpened() {
		return user != null;
	}

	/**
	 * Ignores allowLoginUI; Facebook's SDK shows no login UI when it's false.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(account);
		setActiveSession(session);
		callback.call(session, session.isOpened() ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED,
				session.isOpened() ? null : new Exception("sign-in failed"));
		return session;
	}
}
