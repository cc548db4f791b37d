/* Stand-in for the Muzhiwan SDK (com.muzhiwan.sdk), a sign-in and billing SDK not served by any registry. */
package com.muzhiwan.sdk.core.callback;

import com.muzhiwan.sdk.service.MzwOrder;

public interface MzwPayCallback {
	void onResult(int code, MzwOrder order);
}
