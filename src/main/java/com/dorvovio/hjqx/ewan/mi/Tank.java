/*
 * Game activity that installs AndroidYiWanService into GameAPI with a listener that ignores
 * callbacks, then sets up custom functions. An Error thrown during that is logged, and startup
 * goes on after a fixed one-second sleep.
 */
package com.dorvovio.hjqx.ewan.mi;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONObject;

public class Tank extends RCocos2dxActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			GameAPI.setup(this, new AndroidYiWanService(), new ActionListener() {
				public void callback(int action, JSONObject data) {
				}
			});
			GameAPI.initCustomFunctions(savedInstanceState, this);
		} catch (Error e) {
			Log.d("111", e.getMessage());
		}
		SystemClock.sleep(1000);
	}

	static {
		// Runs once when the class loads, before onCreate.
		System.loadLibrary("cocos2dlua");
	}

}
