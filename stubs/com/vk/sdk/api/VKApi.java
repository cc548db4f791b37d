/*
 * Stand-in for the VK SDK (com.vk.sdk), the VK social network's sign-in and API SDK; the served
 * builds lack VKSdkListener, and the SDK talks to VK's servers, which are not reachable here.
 * The API's method groups: each builds a request named after its group and method.
 */
package com.vk.sdk.api;

public class VKApi {
	public static Group users() { return new Group("users"); }
	public static Group friends() { return new Group("friends"); }
	public static Group wall() { return new Group("wall"); }

	public static class Group {
		private final String name;

		Group(String name) { this.name = name; }

		public VKRequest get(VKParameters params) { return new VKRequest(name + ".get", params); }
		public VKRequest post(VKParameters params) { return new VKRequest(name + ".post", params); }
	}
}
