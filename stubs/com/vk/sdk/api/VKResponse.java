/*
 * Stand-in for the VK SDK (com.vk.sdk), the VK social network's sign-in and API SDK; the served
 * builds lack VKSdkListener, and the SDK talks to VK's servers, which are not reachable here.
 * A method's answer.
 */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
	public final JSONObject json;

	public VKResponse(JSONObject json) { this.json = json; }
}
