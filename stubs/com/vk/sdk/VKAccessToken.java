/*
 * Stand-in for the VK SDK (com.vk.sdk), the VK social network's sign-in and API SDK; the served
 * builds lack VKSdkListener, and the SDK talks to VK's servers, which are not reachable here.
 * A signed-in user's token.
 */
package com.vk.sdk;

public class VKAccessToken {
	public final String accessToken;
	public final String userId;

	public VKAccessToken(String accessToken, String userId) {
		this.accessToken = accessToken;
		this.userId = userId;
	}

	@Override
	public String toString() { return userId + ":" + accessToken; }
}
