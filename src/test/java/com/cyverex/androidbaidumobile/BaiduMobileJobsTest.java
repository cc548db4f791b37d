/*
 * Robolectric tests for AndroidBaiduMobileService that launch it in ChannelActivity after
 * resetting the static DkPlatform state. The tests check several recorded results: the settings
 * handed to the platform, its lifecycle call list, and the Intents it started with their
 * function_code and cp_* extras. They also check the game-side answers, errors and marketHooks.
 * DkPlatform.account and DkPlatform.paid decide whether later login and purchase calls succeed.
 */
package com.cyverex.androidbaidumobile;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;

import android.app.Instrumentation;
import android.content.Intent;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.ShadowGameAPI;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduMobileJobsTest {
	/**
	 * The reset clears the static settings, calls, started, account and paid left by earlier
	 * tests.
	 */
	private ChannelActivity start() {
		DkPlatform.reset();
		return ChannelActivity.start(new AndroidBaiduMobileService());
	}

	@Test
	public void initAnswersAtOnceAndTheLifeCycleReachesTheSdk() {
		ChannelActivity a = start();
		// The answer with code 19 is already present right after start, so setup answers without
		// waiting.
		assertEquals(19, a.answers.get(0)[0]);
		assertTrue(a.marketHooks.contains("SDKInit"));
		DkPlatformSettings s = DkPlatform.settings;
		assertEquals(Arrays.asList("3003", "bd-app-key", DkPlatformSettings.GameCategory.ONLINE_Game),
				Arrays.asList(s.appid, s.appkey, s.category));
		// onResume is logged by start itself. Pause and destroy then add onPause and destroy, and
		// only resume and pause carry the app key.
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnDestroy(a);
		assertEquals(Arrays.asList("onResume bd-app-key", "onPause bd-app-key", "destroy"), DkPlatform.calls);
	}

	@Test
	public void loginGivesTheAccountOrFailsWhenCancelled() throws Exception {
		ChannelActivity a = start();
		// With no account set, the call answers with code 1.
		callPlatformApi(13, "{}", null);
		assertEquals(1, ShadowGameAPI.last(13).getInt("code"));
		DkPlatform.account = new String[] {"Ann", "u-7", "sess-7"};
		callPlatformApi(13, "{}", null);
		// started index 0 is the cancelled attempt and index 1 is the retry, sent with
		// function_code 1001.
		assertEquals(1001, DkPlatform.started.get(1).getIntExtra("function_code", 0));
		JSONObject data = ShadowGameAPI.last(13).getJSONObject("data");
		assertEquals(Arrays.asList("sess-7", "u-7", "Ann", "BD_"),
				Arrays.asList(data.get("token"), data.get("pid"), data.get("nickname"), data.get("pidPre")));
		assertTrue(a.marketHooks.contains("ForLogin"));
	}

	@Test
	public void logoutReachesTheGameAsAUserChange() throws Exception {
		start();
		DkPlatform.account = new String[] {"Bo", "u-8", "sess-8"};
		callPlatformApi(13, "{}", null);
		callPlatformApi(9010, "{}", null);
		// Logout adds a "logout" platform call, and the game then receives an answer under 9013.
		assertEquals(Arrays.asList("onResume bd-app-key", "logout"), DkPlatform.calls);
		assertNotNull(ShadowGameAPI.await(9013, 5000));
	}

	private static final String ORDER = "{\"id\":\"gold_3\",\"name\":\"60 gold\",\"totalprice\":6,\"zoneid\":\"s1\","
			+ "\"gameid\":\"r9\",\"userlv\":\"12\",\"viplv\":\"2\",\"servertimestamp\":\"1700\",\"platformuid\":\"u5\"}";

	@Test
	public void purchaseOpensThePayCenterAndReportsItsResult() {
		ChannelActivity a = start();
		// With tuType set, a total of 6 becomes cp_amount "600" at ratio "1". The description
		// starts with gameid, zone, "and", user level, VIP level, timestamp and uid, followed by
		// "3_1_6.0_".
		GameAPI.tuType = true;
		callPlatformApi(11, ORDER, null);
		Intent pay = DkPlatform.started.get(0);
		assertEquals(2001, pay.getIntExtra("function_code", 0));
		assertEquals(Arrays.asList("600", "1", "60 gold"), Arrays.asList(pay.getStringExtra("cp_amount"),
				pay.getStringExtra("cp_exchange_ratio"), pay.getStringExtra("cp_gamebi_name")));
		assertTrue(pay.getStringExtra("cp_pay_desc").startsWith("r9_s1_and_12_2_1700_u5_3_1_6.0_"));
		assertEquals(6, ShadowGameAPI.errors.get(0)[0]); // unpaid
		assertEquals(Arrays.asList("SDKInit", "ForPayment"), a.marketHooks);

		// After paid is set, no second error appears and ForPaymentSuccess is fired.
		DkPlatform.paid = true;
		callPlatformApi(11, ORDER, null);
		assertEquals(1, ShadowGameAPI.errors.size());
		assertTrue(a.marketHooks.contains("ForPaymentSuccess"));
		// A total of 19.9 must give exactly "1990", so float error in the scaling must not lose a
		// cent.
		callPlatformApi(11, ORDER.replace(":6,", ":19.9,"), null);
		assertEquals("1990", DkPlatform.started.get(2).getStringExtra("cp_amount"));
	}

	@Test
	public void roleLoginReachesTheCreateRoleHook() {
		ChannelActivity a = start();
		// Call 101 is checked only through the ForCreateRole hook it fires.
		callPlatformApi(101, "{\"pid\":\"u-7\",\"gameid\":\"g1\",\"zoneid\":\"z1\",\"username\":\"Ann\"}", null);
		assertTrue(a.marketHooks.contains("ForCreateRole"));
	}
}
