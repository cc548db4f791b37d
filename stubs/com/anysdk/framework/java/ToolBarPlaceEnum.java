/*
 * Stand-in for the AnySDK framework (com.anysdk.framework), a sign-in, billing and analytics SDK
 * not served by any registry. See AnySDK for what it does here.
 */
package com.anysdk.framework.java;

public enum ToolBarPlaceEnum {
	kToolBarTopBottomLeft(5);

	private final int place;

	ToolBarPlaceEnum(int place) { this.place = place; }

	public int getPlace() { return place; }
}
