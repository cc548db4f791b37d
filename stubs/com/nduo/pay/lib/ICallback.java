/* Stand-in for the Nduo payment SDK (com.nduo.pay.lib), a sign-in and billing SDK not served by any registry. */
package com.nduo.pay.lib;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;

public interface ICallback {
	void onCallback(Context context, String optionName, HashMap<String, Serializable> params, boolean success,
			int status, String message);
}
