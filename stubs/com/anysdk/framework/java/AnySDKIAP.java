/*
 * Stand-in for the AnySDK framework (com.anysdk.framework), a sign-in, billing and analytics SDK
 * not served by any registry. See AnySDK for what it does here.
 */
package com.anysdk.framework.java;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnySDKIAP {
	static AnySDKIAP instance = new AnySDKIAP();
	private AnySDKListener listener;
	private boolean paid;
	/** The channel's payment plugins, as a test sets them; the products paid for. */
	public final ArrayList<String> plugins = new ArrayList<String>();
	public final List<Map<String, String>> products = new ArrayList<Map<String, String>>();

	public static AnySDKIAP getInstance() { return instance; }

	public void setPaid(boolean paid) { this.paid = paid; }
	public void setListener(AnySDKListener listener) { this.listener = listener; }
	public ArrayList<String> getPluginId() { return new ArrayList<String>(plugins); }

	public void payForProduct(String pluginId, Map<String, String> info) {
		if (!plugins.contains(pluginId)) return;
		products.add(info);
		listener.onCallBack(paid ? 0 : 1, paid ? "paid" : "not paid");
	}
}
