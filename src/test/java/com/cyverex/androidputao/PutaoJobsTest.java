/*
 * Runs AndroidPutaoService inside ChannelActivity under Robolectric and checks the PTGameSDK
 * calls, orders and answers it produces. start resets the SDK singleton, optionally gives it a
 * session and launches the activity. The SDK's recorded calls put init and resume first, which is
 * why later checks read the calls list from index 2. Market hooks list what the game was told, in
 * order.
 */
package com.cyverex.androidputao;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.ShadowGameAPI;
import com.pt.gamesdk.PTGameSDK;
import com.pt.gamesdk.pay.bean.PaymentInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PutaoJobsTest {
	private PTGameSDK sdk;
	private ChannelActivity game;

	/**
	 * A null session means there is no account, so a login answers code 1.
	 */
	private void start(String session) {
		PTGameSDK.reset();
		sdk = PTGameSDK.getInstance(null);
		sdk.setAccount(session);
		game = ChannelActivity.start(new AndroidPutaoService());
	}

	@Test
	public void initHandsTheIdsToTheSdkAndHandsItTheLifeCycle() {
		start(null);
		assertEquals("{\"code\":0}", game.answers.get(0)[1].toString());
		callPlatformApi(101, "{\"username\":\"Ann\"}", null);
		assertEquals(Arrays.asList("SDKInit", "SetAccount"), game.marketHooks);
		getInstrumentation().callActivityOnStop(game);
		getInstrumentation().callActivityOnDestroy(game);
		// resume is recorded during start, before any lifecycle call made by the test, and stop
		// and destroy reach the SDK in the order the activity receives them.
		assertEquals(Arrays.asList("init 3301 pt-agent", "resume", "stop", "destroy"), sdk.calls);
	}

	@Test
	public void withoutNetworkItAsksForSettingsAndLeavesTheSdk() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, init is skipped: the test expects an alert dialog, no answer and
		// only the resume call.
		shadowOf(cm).setActiveNetworkInfo(null);
		start(null);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(game.answers.isEmpty());
		assertEquals(Arrays.asList("resume"), sdk.calls);
	}

	@Test
	public void loginGivesTheSessionOpensTheFloatAndLogoutClosesIt() throws Exception {
		start("pt-session");
		callPlatformApi(13, "{}", null);
		assertEquals("pt-session", ShadowGameAPI.last(13).getJSONObject("data").getString("token"));
		callPlatformApi(9010, "{}", null);
		// Indexes 0 and 1 hold init and resume, so the float is started at login and stopped for
		// code 9010.
		assertEquals(Arrays.asList("startFloat", "stopFloat"), sdk.calls.subList(2, 4));
	}

	@Test
	public void loginCancelledFails() throws Exception {
		start(null);
		callPlatformApi(13, "{}", null);
		assertEquals(1, ShadowGameAPI.last(13).getInt("code"));
	}

	@Test
	public void loginFailedFails() throws Exception {
		start("pt-session");
		sdk.setLoginFails(true);
		callPlatformApi(13, "{}", null);
		assertEquals("{\"code\":1}", ShadowGameAPI.last(13).toString());
	}

	@Test
	public void purchaseSendsTheRoleAndTheScaledTotalAndReportsOnlyAPaidOne() throws Exception {
		start("pt-session");
		GameAPI.tuType = true;
		String order = "{\"id\":\"gold_3\",\"name\":\"Gold\",\"description\":\"60 gold\",\"totalprice\":6,\"gameid\":\"r9\","
				+ "\"zoneid\":\"7\",\"username\":\"Ann\",\"userlv\":\"12\"}";
		callPlatformApi(11, order, null);
		PaymentInfo p = sdk.orders.get(0);
		// The username and userlv become the role and its level, zoneid "7" becomes serverId 7,
		// and totalprice 6 arrives as amount "60.0". The 1 near the end of the order id matches
		// GameAPI.tuType being true.
		assertEquals(Arrays.asList("Ann", 12, "60.0", "r9_7_and_12____3_1_6.0_", "Gold", 7, "60 gold"),
				Arrays.asList(p.gameRole, p.roleLevel, p.amount, p.orderId, p.paySubjectInfo, p.serverId, p.payBodyInfo));
		assertEquals(Arrays.asList("SDKInit", "ForPayment"), game.marketHooks);

		callPlatformApi(13, "{}", null);
		sdk.setPaid(true);
		callPlatformApi(11, order, null);
		// The expected hooks are SDKInit and ForPayment, then ForLogin, then ForPayment and
		// ForPaymentSuccess, which puts the success hook at index 4.
		assertEquals("ForPaymentSuccess", game.marketHooks.get(4));
	}
}
