package com.cyverex.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.ActionListener;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import org.json.JSONObject;

/** The Facebook social view (an in-app web view) and the app requests it sends. */
public class FBHelper {
	private static FBHelper instance;
	private RWebView socialView;

	/**
	 * Created on first use and then kept for the life of the process.
	 */
	public static FBHelper getInstance() {
		if (instance == null) {
			instance = new FBHelper();
		}
		return instance;
	}

	private Activity activity() {
		return GameAPI.getPlatformService().getCurrentActivity();
	}

	/** Opens the page at params' "url"; its rcallback: links answer through listener. */
	public void showSocialView(final JSONObject params, final ActionListener listener) {
		// socialView is only read and written on the UI thread, by both show and remove.
		activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Keeps at most one social view: any open one is destroyed before the new one is
				// made.
				removeSocialView();
				socialView = new RWebView(activity(), listener);
				socialView.setCloseBtnVisible(true);
				socialView.loadUrl(params.optString("url"));
			}
		});
	}

	/**
	 * Can be called from any thread; the removal itself runs on the UI thread.
	 */
	public void removeWebView() {
		activity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				removeSocialView();
			}
		});
	}

	private void removeSocialView() {
		if (socialView != null) {
			socialView.destroy();
			socialView = null;
		}
	}

	/** Sends an app request to the friends in data's "uids" with its "message", signing in first when needed. */
	public void inviteFriend(JSONObject data) {
		final Bundle request = new Bundle();
		// The "uids" text goes as it is into the request's "to" field.
		request.putString("to", data.optString("uids"));
		request.putString("message", data.optString("message"));
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			new WebDialog.RequestsDialogBuilder(activity(), session, request).build().show();
			return;
		}
		// Passing true lets the SDK show its sign-in UI. The request is sent only when the session
		// reaches OPENED; any other state drops it without notice.
		Session.openActiveSession(activity(), true, new Session.StatusCallback() {
			@Override
			public void call(Session opened, SessionState state, Exception exception) {
				if (state == SessionState.OPENED) {
					new WebDialog.RequestsDialogBuilder(activity(), opened, request).build().show();
				}
			}
		});
	}
}
