/*
 * Stand-in for the VK SDK (com.vk.sdk), the VK social network's sign-in and API SDK; the served
 * builds lack VKSdkListener, and the SDK talks to VK's servers, which are not reachable here.
 * A failed request or sign-in.
 */
package com.vk.sdk.api;

public class VKError {
	public final String errorMessage;

	public VKError(String errorMessage) { this.errorMessage = errorMessage; }

	@Override
	public String toString() { return "VKError: " + errorMessage; }
}
