/* Stand-in for the Mumayi payment SDK (com.mumayi.paymentmain), a sign-in and billing SDK not served by any registry. */
package com.mumayi.paymentmain.business;

public interface ResponseCallBack {
	void onSuccess(Object result);
	void onFail(Object result);
}
