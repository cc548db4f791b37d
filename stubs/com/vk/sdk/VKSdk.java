/*
 * Stand-in for the VK SDK (com.vk.sdk), the VK social network's sign-in and API SDK; the served
 * builds lack VKSdkListener, and the SDK talks to VK's servers, which are not reachable here.
 * Sign-in answers with the token that a test's own call sets, and is denied when none is set.
 */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

import java.util.ArrayList;
import java.util.List;

public class VKSdk {
	private static VKSdkListener listener;
	private static VKAccessToken account;
	/** The app id of the last initialize. */
	public static String appId;
	/** The token handed to each initialize (null for none) and the scopes of each authorize. */
	public static final List<VKAccessToken> initTokens = new ArrayList<VKAccessToken>();
	public static final List<String> authorized = new ArrayList<String>();

	public static void reset() {
		listener = null;
		account = null;
		initTokens.clear();
		authorized.clear();
	}

	public static void setAccount(VKAccessToken token) { account = token; }

	public static void initialize(VKSdkListener sdkListener, String appId, VKAccessToken token) {
		listener = sdkListener;
		VKSdk.appId = appId;
		initTokens.add(token);
	}

	public static void authorize(String... scope) {
		authorized.add(String.join(",", scope));
		if (account == null) {
			listener.onAccessDenied(new VKError("access denied"));
		} else {
			listener.onReceiveNewToken(account);
		}
	}
}
