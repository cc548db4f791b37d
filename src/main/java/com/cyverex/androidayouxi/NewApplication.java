/*
 * Runs the MyApplication start-up first, then calls FrontiaApplication.initFrontiaApplication with
 * the application context.
 */
package com.cyverex.androidayouxi;

import com.baidu.frontia.FrontiaApplication;

import fly.fish.asdk.MyApplication;

public class NewApplication extends MyApplication {
	

	public NewApplication() {
		
	}
	@Override  
    public void onCreate() {  
		super.onCreate();
        FrontiaApplication.initFrontiaApplication(getApplicationContext());  
             }  

}
