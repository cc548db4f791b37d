package com.cyverex.gameapi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the game's native side: records what the game receives and answers its requests. */
@Implements(GameAPI.class)
public class ShadowGameAPI {
	/** What the game received: {code, text}. */
	public static final List<Object[]> received = new ArrayList<>();
	/**
	 * What the game was told about errors: {code, message}.
	 */
	public static final List<Object[]> errors = new ArrayList<>();
	/** The game's answers to sendSynRequestToServer and callApiWithRetToGame, by code. */
	public static final Map<Integer, String> answers = new HashMap<>();

	/** Call before each test: Robolectric runs no resetter of a project shadow. */
	public static synchronized void reset() {
		received.clear();
		errors.clear();
		answers.clear();
		// tuType is static GameAPI state too, so it is put back to false with the lists.
		GameAPI.tuType = false;
	}

	@Implementation
	protected static synchronized void nativeOutputResponse(int code, String data) {
		System.out.println("[game] <- " + code + " " + data);
		received.add(new Object[] {code, data});
	}

	@Implementation
	protected static synchronized void nativeErrorHandler(int code, String message) {
		System.out.println("[game] <- error " + code + " " + message);
		errors.add(new Object[] {code, message});
	}

	@Implementation
	protected static synchronized String nativeCallApiWithRetToGame(int apiID, String params) {
		// Returns null when no answer was set for this id.
		return answers.get(apiID);
	}

	@Implementation
	protected static synchronized String nativeSendSynRequestToServer(int code, String url, String data) {
		return answers.get(code);
	}

	/** The last response with this code that the game received, as JSON; null when none. */
	public static synchronized JSONObject last(int code) {
		// Scans from the end, so the newest matching response wins.
		for (int i = received.size() - 1; i >= 0; i--) {
			if ((Integer) received.get(i)[0] == code) {
				String text = (String) received.get(i)[1];
				try {
					// Empty text reads as an empty object; unparsable text fails the test with
					// that text as the message.
					return text.isEmpty() ? new JSONObject() : new JSONObject(text);
				} catch (Exception e) {
					throw new AssertionError(text, e);
				}
			}
		}
		return null;
	}

	/**
	 * How many responses with this code the game received.
	 */
	public static synchronized int count(int code) {
		int n = 0;
		for (Object[] r : received) {
			if ((Integer) r[0] == code) n++;
		}
		return n;
	}

	/** Waits up to ms (real time, running the main looper) for a response with this code. */
	public static JSONObject await(int code, long ms) throws InterruptedException {
		// counts real sleeps: System.currentTimeMillis is Robolectric's clock here
		for (long waited = 0; waited < ms; waited += 20) {
			// Runs work posted to the main looper, so answers posted there reach received before
			// the check.
			shadowOf(Looper.getMainLooper()).idle();
			JSONObject r = last(code);
			if (r != null) return r;
			// Steps of 20 ms: with ms = 1000 there are at most 50 checks.
			Thread.sleep(20);
		}
		return null;
	}
}
