/*
 * Stand-in for the XunLei Niux mobile game SDK (com.xunlei.niux.mobilegame.sdk), a sign-in and
 * billing SDK not served by any registry. See NiuxMobileGame for what it does here.
 */
package com.xunlei.niux.mobilegame.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
	public static AlertDialog alert(Context context, String title, String message, String button,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button == null ? "OK" : button, listener).create();
	}
}
