/*
 * Runs AndroidOppoService inside ChannelActivity under Robolectric and checks what reaches
 * GameCenterSDK and what comes back to the game. Each test calls start first, which resets the
 * SDK's static state, seeds an account and launches the activity. Platform calls go in through
 * callPlatformApi. Results are read from ShadowGameAPI answers, the activity's answers and market
 * hooks, and the SDK's recorded calls and orders.
 */
package com.cyverex.androidoppo;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.ShadowGameAPI;
import com.nearme.gamecenter.open.api.FixedPayInfo;
import com.nearme.gamecenter.open.api.GameCenterSDK;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OppoJobsTest {
	private GameCenterSDK sdk;
	private ChannelActivity game;

	/**
	 * A null userId leaves the SDK with no user, which the login tests treat as a cancelled login.
	 */
	private void start(String userId) {
		GameCenterSDK.reset();
		sdk = GameCenterSDK.getInstance();
		sdk.setAccount(userId, "oauth_token=k1&oauth_token_secret=s1");
		game = ChannelActivity.start(new AndroidOppoService());
	}

	@Test
	public void initHandsTheKeysToTheSdkAndAnswersAtOnce() {
		start(null);
		assertEquals("tank-app-key tank-app-secret", GameCenterSDK.settings.appKey + " " + GameCenterSDK.settings.appSecret);
		// The answer is already present when start returns, so init answers without waiting.
		assertEquals("{\"code\":0}", game.answers.get(0)[1].toString());
		callPlatformApi(101, "{\"username\":\"Ann\"}", null);
		assertEquals(Arrays.asList("SDKInit", "SetAccount"), game.marketHooks);
	}

	@Test
	public void loginSplitsTheAccessTokenAndShowsTheSpriteUntilLogout() throws Exception {
		start("op-5");
		callPlatformApi(13, "{}", null);
		JSONObject data = ShadowGameAPI.last(13).getJSONObject("data");
		// The SDK's access-token string "oauth_token=k1&oauth_token_secret=s1" is split: k1
		// becomes token and s1 becomes sign, while pid is the userId given to start.
		assertEquals("k1 op-5 s1 OPPO_", String.join(" ", data.getString("token"), data.getString("pid"),
				data.getString("sign"), data.getString("pidPre")));
		getInstrumentation().callActivityOnPause(game);
		getInstrumentation().callActivityOnResume(game);
		callPlatformApi(9010, "{}", null);
		// The sprite is shown at login, dismissed on pause, shown again on resume and dismissed
		// for code 9010, in that order.
		assertEquals(Arrays.asList("showSprite", "dismissSprite", "showSprite", "dismissSprite"), sdk.calls);
		assertSame(game, GameCenterSDK.currentContext);
	}

	@Test
	public void loginCancelledFails() throws Exception {
		start(null);
		callPlatformApi(13, "{}", null);
		assertEquals(1, ShadowGameAPI.last(13).getInt("code"));
		assertEquals("ForLogin", game.marketHooks.get(1));
	}

	@Test
	public void loginWhoseUserInfoFailsFails() throws Exception {
		start("op-5");
		sdk.setUserInfoFails(true);
		callPlatformApi(13, "{}", null);
		assertEquals("{\"code\":1}", ShadowGameAPI.last(13).toString());
	}

	@Test
	public void purchasePaysAFractionalTotalInWholeCents() {
		start("op-5");
		callPlatformApi(11, "{\"id\":\"gold_3\",\"totalprice\":0.29}", null);
		// In double arithmetic, 0.29 * 100 is 28.999999999999996, so expecting 29 shows the cents
		// are rounded rather than truncated.
		assertEquals(29, sdk.orders.get(0).amount);
	}

	@Test
	public void purchasePaysTheTotalInCentsAndReportsOnlyAPaidOne() {
		start("op-5");
		String order = "{\"id\":\"gold_3\",\"name\":\"Gold\",\"description\":\"60 gold\",\"totalprice\":6,\"gameid\":\"r9\","
				+ "\"zoneid\":\"7\",\"servertimestamp\":\"1700\",\"payurl\":\"http://example.org/pay\"}";
		callPlatformApi(11, order, null);
		FixedPayInfo p = sdk.orders.get(0);
		assertTrue(p.order.startsWith("1700"));
		// The attach string is, in order: gameid, zoneid, "and", an empty userlv, an empty viplv,
		// the timestamp, an empty platformuid, the 3 from gold_3, 0 and 6.0. Each part ends with
		// an underscore.
		assertEquals(Arrays.asList("r9_7_and___1700__3_0_6.0_", 600, "60 gold", "Gold", 1, "http://example.org/pay"),
				Arrays.asList(p.attach, p.amount, p.productDesc, p.productName, p.goodsCount, p.callbackUrl));
		assertEquals("ForPayment", game.marketHooks.get(1));

		callPlatformApi(13, "{}", null);
		sdk.setPaid(true);
		callPlatformApi(11, order, null);
		// A paid order adds ForPayment followed by ForPaymentSuccess; the unpaid order above added
		// only ForPayment.
		assertEquals(Arrays.asList("ForLogin", "ForPayment", "ForPaymentSuccess"), game.marketHooks.subList(2, 5));
	}
}
