/*
 * Stand-in for the AnySDK framework (com.anysdk.framework), a sign-in, billing and analytics SDK
 * not served by any registry. See AnySDK for what it does here.
 */
package com.anysdk.framework.java;

import java.util.Map;

public class AnySDKParam {
	public int place;
	public Map<String, String> map;

	public AnySDKParam(int place) { this.place = place; }
	public AnySDKParam(Map<String, String> map) { this.map = map; }
}
