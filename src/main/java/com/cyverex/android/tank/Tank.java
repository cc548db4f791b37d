/*
 * Game activity: a static block loads the cocos2dlua native library when the class loads. onCreate
 * wires GameAPI to an AndroidYiWanService with a no-op listener, runs initCustomFunctions with the
 * saved state, logs any Error, then sleeps for one second.
 */
package com.cyverex.android.tank;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;

import org.json.JSONObject;

public class Tank extends RCocos2dxActivity
{
	static
	{
		System.loadLibrary("cocos2dlua");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		try
		{
			GameAPI.setup(this, new AndroidYiWanService(),
					new ActionListener() {
						@Override
						public void callback(int retCode, JSONObject data)
						{

						}
					});

			GameAPI.initCustomFunctions(savedInstanceState, this);
		} catch (Error e)
		{
			Log.d("111", e.getMessage());
		}
		SystemClock.sleep(1000);
	}
}
