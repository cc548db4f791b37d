/*
 * Stand-in for the Tencent open SDK's sign-in (com.tencent.tauth), not served by any registry.
 * See Tencent for what it does here.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object result);
	void onError(UiError e);
	void onCancel();
}
