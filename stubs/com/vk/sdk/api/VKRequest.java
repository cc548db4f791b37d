/*
 * Stand-in for the VK SDK (com.vk.sdk), the VK social network's sign-in and API SDK; the served
 * builds lack VKSdkListener, and the SDK talks to VK's servers, which are not reachable here.
 * The VK server's answer to a method is what a test's own call sets (an error when none is set);
 * it reaches the listener on the main thread. Sent requests are kept for a test to read.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VKRequest {
	private static final Map<String, JSONObject> serverAnswers = new HashMap<String, JSONObject>();
	public static final List<VKRequest> sent = new ArrayList<VKRequest>();

	public final String methodName;
	public final VKParameters params;

	public VKRequest(String methodName, VKParameters params) {
		this.methodName = methodName;
		this.params = params;
	}

	public static void reset() {
		serverAnswers.clear();
		sent.clear();
	}

	/** A test's own call: what the server answers to this method from now on. */
	public static void answer(String methodName, JSONObject json) { serverAnswers.put(methodName, json); }

	public void executeWithListener(final VKRequestListener listener) {
		sent.add(this);
		final JSONObject json = serverAnswers.get(methodName);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (json == null) {
					listener.onError(new VKError("no answer to " + methodName));
				} else {
					listener.onComplete(new VKResponse(json));
				}
			}
		});
	}

	public abstract static class VKRequestListener {
		public void onComplete(VKResponse response) {}
		public void onError(VKError error) {}
	}
}
