/*
 * Application class that lets its GameProxy superclass set up first, then initialises Baidu
 * Frontia with the application context.
 */
package com.cyverex.androidlengjing;

import com.baidu.frontia.FrontiaApplication;
import com.xinmei365.game.proxy.XMApplication;

public class RayCustomApplication extends XMApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// 百度Frontia SDK初始化
		FrontiaApplication.initFrontiaApplication(getApplicationContext());

	}
}
