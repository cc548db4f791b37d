/*
 * Robolectric tests for AndroidMuzhiwanService that reset MzwSdkController, set its account and
 * launch the service in ChannelActivity. The tests check the init and destroy calls, the login
 * answer built from the account, the logout that reaches the SDK later, and the MzwOrder fields
 * filled from the order JSON.
 */
package com.cyverex.androidmuzhiwan;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.ShadowGameAPI;
import com.muzhiwan.sdk.core.MzwSdkController;
import com.muzhiwan.sdk.service.MzwOrder;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MuzhiwanJobsTest {
	private MzwSdkController sdk;
	private ChannelActivity game;

	/**
	 * The account is set before launch. A null account makes login answer code 1.
	 */
	private void start(String account) {
		MzwSdkController.reset();
		sdk = MzwSdkController.getInstance();
		sdk.setAccount(account);
		game = ChannelActivity.start(new AndroidMuzhiwanService());
	}

	@Test
	public void initAnswersWhenTheSdkIsReady() {
		start(null);
		assertEquals("init", sdk.calls.get(0));
		assertEquals(19, game.answers.get(0)[0]);
	}

	@Test
	public void loginGivesTheSdksLoginData() throws Exception {
		start("mzw-77");
		callPlatformApi(13, "{}", null);
		JSONObject data = ShadowGameAPI.await(13, 5000).getJSONObject("data");
		assertEquals("mzw-77 MZW_", data.getString("token") + " " + data.getString("pidPre"));
	}

	@Test
	public void loginCancelledFails() throws Exception {
		start(null);
		callPlatformApi(13, "{}", null);
		assertEquals(1, ShadowGameAPI.await(13, 5000).getInt("code"));
	}

	@Test
	public void logoutReachesTheSdkLater() throws Exception {
		start(null);
		callPlatformApi(9010, "{}", null);
		// Polls for up to 250 × 20 ms, about five seconds, because the logout reaches the SDK
		// asynchronously.
		for (int i = 0; i < 250 && !sdk.calls.contains("logout"); i++) Thread.sleep(20);
		assertTrue(sdk.calls.contains("logout"));
	}

	@Test
	public void purchaseHandsTheScaledOrderToTheSdk() {
		start(null);
		GameAPI.tuType = true;
		callPlatformApi(11, "{\"id\":\"gold_3\",\"name\":\"Gold\",\"totalprice\":6,\"zoneid\":\"7\",\"gameid\":\"r9\","
				+ "\"servertimestamp\":\"1700\"}", null);
		MzwOrder o = sdk.orders.get(0);
		// The order id is the servertimestamp, and money is the int 600 for a total of 6.
		assertEquals(Arrays.asList("Gold", "gold_3", "Gold", "1700", 600, "r9_7_and___1700__3_1_6.0_"),
				Arrays.asList(o.productname, o.productid, o.productdesc, o.orderid, o.money, o.extern));
		// An order without most fields still gives 1990 for 19.9.
		callPlatformApi(11, "{\"id\":\"gold_3\",\"totalprice\":19.9,\"zoneid\":\"7\"}", null);
		assertEquals(1990, sdk.orders.get(1).money);
	}

	@Test
	public void destroyReachesTheSdk() {
		start(null);
		getInstrumentation().callActivityOnDestroy(game);
		// Index 1 is used because "init" from setup is entry 0.
		assertEquals("destroy", sdk.calls.get(1));
	}
}
