/* Stand-in for the Sogou game center SDK (com.sogou.gamecenter.sdk), a sign-in and billing SDK not served by any registry. */
package com.sogou.gamecenter.sdk.listener;

import android.app.Activity;

public abstract class OnExitListener {
	public final Activity activity;

	public OnExitListener(Activity activity) { this.activity = activity; }

	public abstract void onCompleted();
}
