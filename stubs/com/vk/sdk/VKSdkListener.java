/*
 * Stand-in for the VK SDK (com.vk.sdk), the VK social network's sign-in and API SDK; the served
 * builds lack VKSdkListener, and the SDK talks to VK's servers, which are not reachable here.
 * The SDK's listener of sign-in events.
 */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public abstract class VKSdkListener {
	public abstract void onCaptchaError(VKError error);
	public abstract void onTokenExpired(VKAccessToken token);
	public abstract void onAccessDenied(VKError error);
	public void onReceiveNewToken(VKAccessToken token) {}
	public void onAcceptUserToken(VKAccessToken token) {}
	public void onRenewAccessToken(VKAccessToken token) {}
}
