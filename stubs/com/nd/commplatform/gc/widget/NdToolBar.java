/*
 * Stand-in for the 91 (NdCom) platform SDK (com.nd.commplatform), a sign-in and billing SDK not
 * served by any registry. See NdCommplatform for what it does here.
 */
package com.nd.commplatform.gc.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NdToolBar {
	/** Tool bars created, and how often clear() ran, for a test to read. */
	public static final List<NdToolBar> created = new ArrayList<NdToolBar>();
	public static int clears;

	public final int position;
	public boolean shown, recycled;

	private NdToolBar(int position) { this.position = position; }

	public static NdToolBar create(Context context, int position) {
		NdToolBar bar = new NdToolBar(position);
		created.add(bar);
		return bar;
	}

	public static void clear() { clears++; }
	public void show() { shown = true; }
	public void hide() { shown = false; }
	public void recycle() { recycled = true; }
}
