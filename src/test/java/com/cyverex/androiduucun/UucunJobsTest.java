/*
 * Runs AndroidUucunService under Robolectric, which uses SdkOpenApi for the account and AppConnect
 * for billing. Both are reset before each test. start can remove the active network so the offline
 * path can be tested. The login helper seeds the passport account and always reads the code 13
 * answer, even when it triggers the login through code 9010.
 */
package com.cyverex.androiduucun;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;

import com.blocks.thirdpay.AppConnect;
import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.ShadowGameAPI;
import com.loft.thirdsdk.action.UUCUNAction;
import com.uucun.android.passport.openApi.SdkOpenApi;
import com.uucun.android.passport.openApi.UserSimpleInfo;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UucunJobsTest {
	/**
	 * The constructor arguments map to token sso-1, nickname Ann, loginTime 1700 and pid pt-1, as
	 * loginGivesThePassportAccountOrCancels shows.
	 */
	private static final UserSimpleInfo ANN = new UserSimpleInfo("sso-1", "Ann", 1700L, "pt-1");

	@Before
	public void resetSdks() {
		SdkOpenApi.reset();
		AppConnect.reset();
	}

	private ChannelActivity start(boolean online) {
		// Only the offline case changes the network; otherwise the application's default active
		// network stays, so the adapter sees a connection.
		if (!online) {
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		return ChannelActivity.start(new AndroidUucunService());
	}

	/** Logs in with the account (null: none), returns the game's answer. */
	private JSONObject login(UserSimpleInfo account, int code) {
		SdkOpenApi.account = account;
		callPlatformApi(code, "{}", null);
		// The answer is always read from code 13, which is how the logout test sees the account it
		// switched to.
		return ShadowGameAPI.last(13);
	}

	@Test
	public void onlineSetupStartsTheSdksAndReportsInitAndDestroyEndsThem() {
		ChannelActivity game = start(true);
		assertEquals("tank-appKey uu-channel", UUCUNAction.appKey + " " + UUCUNAction.channelId);
		assertEquals("19 {\"code\":0}", game.answers.get(0)[0] + " " + game.answers.get(0)[1]);
		assertEquals(Arrays.asList("initSdk tank-appKey uu-channel"), AppConnect.calls); // on resume
		new Instrumentation().callActivityOnDestroy(game);
		// sdkStart is recorded twice in the online case but once offline, and unInstall follows on
		// destroy; AppConnect gets finalize after its initSdk.
		assertEquals(Arrays.asList("sdkStart", "sdkStart", "unInstall"), SdkOpenApi.calls);
		assertEquals("finalize", AppConnect.calls.get(1));
	}

	@Test
	public void offlineSetupOnlyShowsTheNetworkDialog() {
		ChannelActivity game = start(false);
		// Offline, the dialog is shown and init is never answered.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(game.answers.isEmpty());
		assertEquals(Collections.singletonList("sdkStart"), SdkOpenApi.calls); // on resume only
	}

	@Test
	public void loginGivesThePassportAccountOrCancels() throws Exception {
		start(true);
		JSONObject data = login(ANN, 13).getJSONObject("data");
		assertEquals("sso-1 pt-1 Ann 1700 AUU_ 1", data.get("token") + " " + data.get("pid") + " " + data.get("nickname")
				+ " " + data.get("loginTime") + " " + data.get("pidPre") + " " + data.get("ifsendtoserver"));
		assertEquals("{\"code\":1}", login(null, 13).toString());
	}

	@Test
	public void logoutAnswersAsALoginWithTheSwitchedAccountOrNone() throws Exception {
		start(true);
		login(ANN, 13);
		// A logout through code 9010 answers on code 13 with the new account's pid, or with code 1
		// when no account is left.
		assertEquals("pt-2", login(new UserSimpleInfo("sso-2", "Bo", 1800L, "pt-2"), 9010).getJSONObject("data").get("pid"));
		assertEquals("{\"code\":1}", login(null, 9010).toString());
	}

	@Test
	public void purchaseHandsTheOrderToTheBillingSdk() {
		start(true);
		login(ANN, 13);
		callPlatformApi(11, "{\"id\":\"gold_3\",\"name\":\"Gold\",\"totalprice\":6,\"gameid\":\"r9\",\"zoneid\":\"s1\","
				+ "\"payurl\":\"http://pay.example.org/uu\"}", null);
		Object[] o = AppConnect.orders.get(0);
		// Index 0 is not checked. Indexes 1 to 3 are the app key, the app secret and the total as
		// "6.0".
		assertEquals(Arrays.asList("tank-appKey", "tank-appSecret", "6.0"), Arrays.asList(o).subList(1, 4));
		assertEquals(Arrays.asList("http://pay.example.org/uu", "Gold", "gold_3",
				Collections.singletonMap("appOrderId", "r9_s1_and_____3_0_6.0_"), "pt-1", "pt-1"),
				Arrays.asList(o).subList(4, 10));
		// The single answer is the earlier login.
		assertTrue(ShadowGameAPI.received.size() == 1); // only the login: unpaid is not reported
	}

	@Test
	public void exitUsesTheGamesDialog() {
		start(true);
		callPlatformApi(14, "{}", null);
		assertEquals(1, ShadowGameAPI.count(9998));
	}
}
