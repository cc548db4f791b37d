/*
 * Forwards the Cocos2d-x game activity's life-cycle callbacks to the platform service held by
 * GameAPI and to an optional RActivityDelegate. Each forward first checks its target for null, so
 * the activity runs before GameAPI.setup has stored a service, and runs without a delegate. In
 * every callback but onDestroy the superclass runs first. Pause, restart, new intents and focus
 * changes reach only the service, because the delegate interface has no methods for them.
 */
package com.cyverex.adapter.cocos2dx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.RActivityDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The game activity of every channel build: hands its life cycle to the platform service and to
 * the delegate that a helper installs. The onMarket hooks are for a channel build to override.
 */
public abstract class RCocos2dxActivity extends Cocos2dxActivity {
	public Handler handler;
	/**
	 * A delegate receives onCreate only if it is assigned by the time super.onCreate returns. One
	 * assigned later gets its first call at onStart.
	 */
	public RActivityDelegate rActivityDelegate;

	/**
	 * Each hook is empty here, so a build that overrides none of them behaves the same.
	 */
	public void onMarketSDKInit(JSONObject data) {}
	public void onMarketForLogin(JSONObject data) {}
	public void onMarketSetAccount(JSONObject data) {}
	public void onMarketForCreateRole(JSONObject data) {}
	public void onMarketForPayment(JSONObject data) {}
	public void onMarketForPaymentSuccess(JSONObject data) {}

	/**
	 * Reads GameAPI's static service on every call instead of caching it, so a service set up
	 * after this activity exists is still reached. Each callback calls it twice: once to check for
	 * null, once to use it.
	 */
	private PlatformService service() {
		return GameAPI.getPlatformService();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (rActivityDelegate != null) rActivityDelegate.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (service() != null) service().onGameStart();
		if (rActivityDelegate != null) rActivityDelegate.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (service() != null) service().onGameRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (service() != null) service().onGameResume();
		if (rActivityDelegate != null) rActivityDelegate.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// No delegate call here: RActivityDelegate declares no onPause, onRestart, onNewIntent or
		// focus method.
		if (service() != null) service().onGamePause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (service() != null) service().onGameStop();
		if (rActivityDelegate != null) rActivityDelegate.onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (service() != null) service().onGameNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (service() != null) service().onActivityResult(requestCode, resultCode, data);
		if (rActivityDelegate != null) rActivityDelegate.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (service() != null) service().onSaveInstanceState(outState);
		if (rActivityDelegate != null) rActivityDelegate.onSaveInstanceState(outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (service() != null) service().onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onDestroy() {
		// Service and delegate are torn down before super.onDestroy, the reverse of the other
		// callbacks, so they finish while the activity is still intact.
		if (service() != null) service().destroy();
		if (rActivityDelegate != null) rActivityDelegate.onDestroy();
		super.onDestroy();
	}
}
