/*
 * Stand-in for the Facebook SDK's Session (sign-in), which can't reach Facebook's servers here.
 * There is no active session until a test's own call sets one.
 */
package com.facebook;

public class Session {
	private static Session activeSession;

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}
}
