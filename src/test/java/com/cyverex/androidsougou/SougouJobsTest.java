/*
 * Runs AndroidSougouService under Robolectric and checks the SogouGamePlatform config, calls and
 * orders, plus the answers sent to the game. Some answers and SDK calls arrive later from the
 * adapter's timers. Those tests wait, through ShadowGameAPI.await or awaitCalls, instead of
 * reading results right after callPlatformApi. start resets the platform singleton and, when
 * asked, gives it a user with id 42 and a session.
 */
package com.cyverex.androidsougou;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

import android.os.Process;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.ShadowGameAPI;
import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.bean.UserInfo;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SougouJobsTest {
	private SogouGamePlatform sdk;
	private ChannelActivity game;

	private void start(boolean account) {
		SogouGamePlatform.reset();
		sdk = SogouGamePlatform.getInstance();
		if (account) sdk.setAccount(new UserInfo(42L, "sg-session"));
		game = ChannelActivity.start(new AndroidSougouService());
	}

	/** Waits for the SDK calls that the adapter's timers make. */
	private void awaitCalls(int n) throws InterruptedException {
		// Polls every 20 ms, at most 250 times (about five seconds), and returns as soon as n
		// calls are recorded. It never fails by itself; the assertion that follows catches a
		// timeout.
		for (int i = 0; i < 250 && sdk.calls.size() < n; i++) Thread.sleep(20);
	}

	@Test
	public void initHandsTheConfigToTheSdkAndRoleLoginReachesTheHook() {
		start(false);
		assertEquals("8801 Tank tank-app_key", sdk.config.gid + " " + sdk.config.gameName + " " + sdk.config.appKey);
		assertEquals(19, game.answers.get(0)[0]);
		assertEquals(1, game.answers.size()); // once, when the SDK's init succeeds
		assertEquals("{\"code\":0}", String.valueOf(game.answers.get(0)[1]));
		callPlatformApi(101, "{\"username\":\"Ann\"}", null);
		assertEquals(Arrays.asList("SDKInit", "SetAccount"), game.marketHooks);
	}

	@Test
	public void loginShowsTheFloatWhoseAccountSwitchTellsTheGame() throws Exception {
		start(true);
		callPlatformApi(13, "{}", null);
		JSONObject data = ShadowGameAPI.await(13, 5000).getJSONObject("data");
		assertEquals("sg-session 42 8801 SG_", String.join(" ", data.getString("token"), data.getString("pid"),
				data.getString("nickname"), data.getString("pidPre")));
		awaitCalls(2);
		assertEquals(Arrays.asList("float at 100,600", "float shown"), sdk.calls);
		// Switching users from the float menu must produce an answer on code 9010 without the game
		// asking for it.
		sdk.floatMenu.switchUserInMenu();
		assertNotNull(ShadowGameAPI.await(9010, 5000));
	}

	@Test
	public void loginCancelledFails() throws Exception {
		start(false);
		callPlatformApi(13, "{}", null);
		assertEquals(1, ShadowGameAPI.await(13, 5000).getInt("code"));
	}

	@Test
	public void logoutLogsOutThenSwitchesUser() throws Exception {
		start(true);
		callPlatformApi(9010, "{}", null);
		awaitCalls(2);
		// Code 9010 calls loginout and then switchUser, and the switch later answers on 9010.
		assertEquals(Arrays.asList("loginout", "switchUser"), sdk.calls);
		assertNotNull(ShadowGameAPI.await(9010, 5000)); // the switched account
	}

	@Test
	public void purchasePaysTheScaledTotalAndReportsOnlyAPaidOne() throws Exception {
		start(true);
		GameAPI.tuType = true;
		String order = "{\"id\":\"gold_3\",\"name\":\"Gold\",\"totalprice\":6,\"gameid\":\"r9\",\"zoneid\":\"7\"}";
		callPlatformApi(11, order, null);
		Map<String, Object> p = sdk.orders.get(0);
		assertEquals(Arrays.asList(600, "Gold", "r9_7_and_____3_1_6.0_"), Arrays.asList(p.get("amount"), p.get("product_name"), p.get("app_data")));
		assertEquals(Arrays.asList("SDKInit", "ForPayment"), game.marketHooks);

		callPlatformApi(13, "{}", null);
		ShadowGameAPI.await(13, 5000);
		sdk.setPaid(true);
		callPlatformApi(11, order, null);
		// Hooks before this are SDKInit, ForPayment, a login and a first ForPayment for the paid
		// order, so the success hook lands at index 4.
		assertEquals("ForPaymentSuccess", game.marketHooks.get(4));
	}

	@Test
	public void purchasePaysAFractionalScaledTotalInWholeCents() {
		start(true);
		GameAPI.tuType = true;
		callPlatformApi(11, "{\"id\":\"gold_3\",\"totalprice\":19.99}", null);
		// In double arithmetic, 19.99 * 100 is 1998.9999999999998, so 1999 shows the amount is
		// rounded rather than truncated.
		assertEquals(1999, sdk.orders.get(0).get("amount"));
	}

	@Test
	public void exitEndsTheGameAndDestroyTerminatesTheSdk() {
		start(false);
		callPlatformApi(14, "{}", null);
		assertTrue(game.isFinishing());
		// Code 14 both finishes the activity and kills the process, which ShadowProcess records
		// instead of performing.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		getInstrumentation().callActivityOnDestroy(game);
		assertEquals(Arrays.asList("exit", "terminate"), sdk.calls);
	}
}
