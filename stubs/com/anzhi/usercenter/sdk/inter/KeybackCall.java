/*
 * Stand-in for the Anzhi user center SDK (com.anzhi.usercenter.sdk), a sign-in and billing SDK
 * not served by any registry. See AnzhiUserCenter for what it does here.
 */
package com.anzhi.usercenter.sdk.inter;

public interface KeybackCall {
	void KeybackCall(String type);
}
