/*
 * Stand-in for the VK SDK (com.vk.sdk), the VK social network's sign-in and API SDK; the served
 * builds lack VKSdkListener, and the SDK talks to VK's servers, which are not reachable here.
 * A request's parameters, from name and value pairs.
 */
package com.vk.sdk.api;

import java.util.LinkedHashMap;

public class VKParameters extends LinkedHashMap<String, Object> {
	public static VKParameters from(Object... pairs) {
		VKParameters params = new VKParameters();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			params.put(String.valueOf(pairs[i]), pairs[i + 1]);
		}
		return params;
	}
}
