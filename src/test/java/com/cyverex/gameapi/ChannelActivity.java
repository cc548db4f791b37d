package com.cyverex.gameapi;

import android.os.Bundle;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * A channel build's game activity, as Tank is for YiWan: sets up GameAPI with the service that
 * a test hands it, keeps what the activity's own listener receives and which onMarket hooks ran.
 */
public class ChannelActivity extends RCocos2dxActivity {
	/**
	 * Static because Robolectric builds the activity itself; start stores the service here for
	 * onCreate to read.
	 */
	private static PlatformService nextService;
	/** What the activity's listener received: {code, data}. */
	public final List<Object[]> answers = new ArrayList<>();
	public final List<String> marketHooks = new ArrayList<>();

	/** Resets the game's side and starts the activity with this service. */
	public static ChannelActivity start(PlatformService service) {
		// Reset before building, so answers from an earlier test cannot mix with this activity's
		// start.
		ShadowGameAPI.reset();
		nextService = service;
		return Robolectric.buildActivity(ChannelActivity.class).setup().get();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Answers are appended in arrival order, so answers.get(0) is the first thing the activity
		// heard.
		GameAPI.setup(this, nextService, (code, data) -> answers.add(new Object[] {code, data}));
		GameAPI.initCustomFunctions(savedInstanceState, this);
	}

	/**
	 * Each hook records only its name, in call order.
	 */
	@Override public void onMarketSDKInit(JSONObject data) { marketHooks.add("SDKInit"); }
	@Override public void onMarketForLogin(JSONObject data) { marketHooks.add("ForLogin"); }
	@Override public void onMarketSetAccount(JSONObject data) { marketHooks.add("SetAccount"); }
	@Override public void onMarketForCreateRole(JSONObject data) { marketHooks.add("ForCreateRole"); }
	@Override public void onMarketForPayment(JSONObject data) { marketHooks.add("ForPayment"); }
	@Override public void onMarketForPaymentSuccess(JSONObject data) { marketHooks.add("ForPaymentSuccess"); }
}
