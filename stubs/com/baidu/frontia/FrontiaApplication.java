/*
 * Stand-in for Baidu Frontia's application class (push and statistics SDK, not served by any
 * registry). initFrontiaApplication keeps the context it was started with for a test to read.
 */
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FrontiaApplication extends Application {
	public static final List<Context> started = new ArrayList<Context>();

	public static void initFrontiaApplication(Context context) {
		started.add(context);
	}
}
