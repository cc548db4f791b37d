/*
 * Stand-in for the 91 (NdCom) platform SDK (com.nd.commplatform), a sign-in and billing SDK not
 * served by any registry. See NdCommplatform for what it does here.
 */
package com.nd.commplatform;

import android.app.Activity;

public class NdPageCallbackListener {
	public abstract static class OnExitCompleteListener {
		public OnExitCompleteListener(Activity activity) {}
		public abstract void onComplete();
	}

	public abstract static class OnPauseCompleteListener {
		public OnPauseCompleteListener(Activity activity) {}
		public abstract void onComplete();
	}
}
