/*
 * Tests the Google Play channel's billing and account jobs against PlayBillingService, whose owned
 * items, consumed tokens, buy requests and answers the tests set and read. start() either binds
 * that service for the Play billing action or declares the action unbindable, then starts a
 * ChannelActivity with a new GoogleService. buy() sends purchase code 11 and returns the purchase
 * screen Intent. play.answer turns that Intent into the result that is fed back through
 * onActivityResult with request code 10001. Answers to the game are read from ShadowGameAPI.
 */
package com.cyverex.googleplay;

import static android.app.Activity.*;
import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.PlayBillingService;
import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.ShadowGameAPI;
import com.facebook.AppEventsLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleServiceJobsTest {
	/**
	 * The action the billing code binds to; start() either routes it to play or blocks it.
	 */
	static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new test instance per test, so each test gets a PlayBillingService whose
	 * records start empty.
	 */
	final PlayBillingService play = new PlayBillingService(app);
	ChannelActivity act;

	/** Starts the Google Play build; the Play store's billing service is bound when there is one. */
	void start(boolean playStore) {
		if (playStore) {
			// Only an Intent with this action and package com.android.vending reaches play.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"),
					new ComponentName("com.android.vending", "InAppBillingService"), play);
		} else {
			shadowOf(app).declareActionUnbindable(BIND);
		}
		// The activations list is static, and each start resumes an activity, so it is cleared
		// first.
		AppEventsLogger.activations.clear();
		act = ChannelActivity.start(new GoogleService());
	}

	/** Buys pid; returns the Play purchase screen's intent. */
	Intent buy(String pid) {
		callPlatformApi(11, "{\"pid\":\"" + pid + "\",\"totalprice\":0.99}", null);
		// 10001 is the request code of the purchase IntentSender, and every result below is sent
		// back with it.
		assertEquals(10001, shadowOf(act).getLastIntentSenderRequest().requestCode);
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void setupBindsConsumesLeftPurchasesAndAnswers19() throws Exception {
		// Owned before start, so setup finds this leftover purchase and consumes its token.
		play.own(app.getPackageName(), "gem_1");
		start(true);
		assertEquals(Arrays.asList("token-gem_1-1"), play.consumed);
		assertEquals(19, act.answers.get(0)[0]);
		assertEquals(0, ((JSONObject) act.answers.get(0)[1]).getInt("code"));
	}

	@Test
	public void purchaseOpensOneBuyFlowAndAPaidResultGivesDataAndSignature() throws Exception {
		start(true);
		Intent screen = buy("gem_5");
		assertEquals("gem_5", screen.getStringExtra("sku"));
		// A second buy while the first flow is open reaches Play with nothing, as buyRequests
		// shows.
		callPlatformApi(11, "{\"pid\":\"gem_6\"}", null); // while the first is open
		assertEquals(Arrays.asList("gem_5"), play.buyRequests);
		play.setPaid(true);
		shadowOf(act).callOnActivityResult(10001, RESULT_OK, play.answer(screen));
		JSONObject paid = ShadowGameAPI.last(11);
		assertEquals(0, paid.getInt("code"));
		String data = paid.getJSONObject("data").getString("data");
		assertEquals("gem_5", new JSONObject(data).getString("productId"));
		// The signature is the one play produces: the hex form of the data string's hashCode.
		assertEquals(Integer.toHexString(data.hashCode()), paid.getJSONObject("data").getString("signature"));
		// Once a result has closed the flow, a new buy opens another.
		shadowOf(act).callOnActivityResult(10001, RESULT_OK, play.answer(buy("gem_6"))); // the flow is closed
		data = ShadowGameAPI.last(11).getJSONObject("data").getString("data");
		assertEquals("gem_6", new JSONObject(data).getString("productId"));
	}

	@Test
	public void unpaidCancelledOrFailedResults() throws Exception {
		start(true);
		shadowOf(act).callOnActivityResult(10001, RESULT_OK, play.answer(buy("gem_5")));
		// An unpaid OK result answers code 1 with empty data.
		assertEquals("{\"code\":1,\"data\":{}}", ShadowGameAPI.last(11).toString());
		shadowOf(act).callOnActivityResult(10001, RESULT_CANCELED, null);
		// A cancelled result answers code 1 with no data.
		assertEquals("{\"code\":1}", ShadowGameAPI.last(11).toString());
		assertEquals(2, ShadowGameAPI.count(11));
		// Any other result code adds no response under 11 and reports error code 6 instead.
		shadowOf(act).callOnActivityResult(10001, RESULT_FIRST_USER, null);
		assertEquals(6, ShadowGameAPI.errors.get(0)[0]);
	}

	@Test
	public void purchaseErrsWithoutPlayStoreOrOnAnErrorAnswer() {
		// buyResponse 7 makes Play answer the buy with an error, reported as
		// GooglePurchasePlatformError.
		play.buyResponse = 7;
		start(true);
		callPlatformApi(11, "{\"pid\":\"gem_5\"}", null);
		assertTrue(((String) ShadowGameAPI.errors.get(0)[1]).startsWith("GooglePurchasePlatformError"));
		// start resets ShadowGameAPI, so errors.get(0) is the new build's first error.
		start(false);
		callPlatformApi(11, "{\"pid\":\"gem_5\"}", null);
		assertTrue(((String) ShadowGameAPI.errors.get(0)[1]).startsWith("GooglePurchaseSystemError"));
		// Neither failure answers the game under code 11.
		assertEquals(0, ShadowGameAPI.count(11));
	}

	@Test
	public void purchaseCallbackAnswersCodes0And1Only() throws Exception {
		start(true);
		// Code 105 relays a code 0 result to the game under 11; a code 2 result is dropped.
		callPlatformApi(105, "{\"code\":0,\"data\":{\"orderId\":\"o1\"}}", null);
		assertEquals("o1", ShadowGameAPI.last(11).getJSONObject("data").getString("orderId"));
		callPlatformApi(105, "{\"code\":2}", null);
		assertEquals(1, ShadowGameAPI.count(11));
	}

	@Test
	public void consumePurchaseConsumesTheToken() {
		start(true);
		// Owned after start, so setup leaves it and only code 104 consumes it.
		play.own(app.getPackageName(), "gem_2");
		callPlatformApi(104, "{\"purchaseToken\":\"token-gem_2-1\"}", null);
		assertEquals(Arrays.asList("token-gem_2-1"), play.consumed);
	}

	@Test
	public void exitAnswers14ToAListenerElse9998() {
		start(true);
		List<Integer> heard = new ArrayList<>();
		// With a listener, code 14 is answered to it; without one, the game gets 9998.
		callPlatformApi(14, "{}", (code, data) -> heard.add(code));
		assertEquals(Arrays.asList(14), heard);
		callPlatformApi(14, "{}", null);
		assertEquals(1, ShadowGameAPI.count(9998));
	}

	@Test
	public void updateUserInfoKeepsUidAndPaymentUrl() {
		start(true);
		// Code 106 keeps uin and payserver, and codes 110 and 111 return them as strings.
		callPlatformApi(106, "{\"uin\":\"u9\",\"payserver\":\"http://pay.example.org\"}", null);
		assertEquals("u9", callPlatformApi(110, "", null));
		assertEquals("http://pay.example.org", callPlatformApi(111, "", null));
	}

	@Test
	public void resumeActivatesFacebookAppEvents() {
		start(true);
		// Starting resumes the activity once, which logs one activation with it.
		assertEquals(Arrays.asList(act), AppEventsLogger.activations);
	}
}
