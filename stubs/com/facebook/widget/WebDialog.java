/*
 * Stand-in for the Facebook SDK's WebDialog, which can't reach Facebook's servers here.
 * The requests dialog shows the request's message and keeps its parameters; it needs a session.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.Session;

public class WebDialog extends Dialog {
	private final Bundle parameters;

	WebDialog(Context context, Bundle parameters) {
		super(context);
		this.parameters = parameters;
		TextView text = new TextView(context);
		text.setText(parameters.getString("message"));
		setContentView(text);
		setTitle(parameters.getString("to"));
	}

	public Bundle getParameters() {
		return parameters;
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private final Session session;
		private final Bundle parameters;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.parameters = parameters;
		}

		public WebDialog build() {
			// Checks null only; Facebook's SDK also rejects an unopened session.
			if (session == null) {
				throw new IllegalStateException("no open session");
			}
			return new WebDialog(context, parameters);
		}
	}
}
