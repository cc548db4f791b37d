/*
 * Robolectric tests for AndroidNduoService that reset the static NduoPay state, optionally set its
 * account and launch the service in ChannelActivity. The tests show that purchases reuse the token
 * and name that login kept, and that totals become whole cents. They also show that a zone that is
 * not a number is rejected before any payment starts.
 */
package com.cyverex.androidnduo;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.ShadowGameAPI;
import com.nduo.pay.lib.NduoPay;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NduoJobsTest {
	/**
	 * The string stops right after "zoneid":, so each test appends the zone value and the closing
	 * brace.
	 */
	private static final String ORDER = "{\"id\":\"gold_3\",\"name\":\"Gold\",\"totalprice\":6,\"gameid\":\"r9\",\"zoneid\":";
	private ChannelActivity game;

	private void start(String token) {
		NduoPay.reset();
		// Only a non-null token sets an account. Without one, login answers code 1.
		if (token != null) NduoPay.setAccount(token, "Ann");
		game = ChannelActivity.start(new AndroidNduoService());
	}

	@Test
	public void initAndRoleLoginReachTheMarketHooks() {
		start(null);
		assertEquals(19, game.answers.get(0)[0]);
		callPlatformApi(101, "{\"username\":\"Ann\"}", null);
		assertEquals(Arrays.asList("SDKInit", "SetAccount"), game.marketHooks);
	}

	@Test
	public void purchasePaysWithTheTokenAndNameThatLoginKept() throws Exception {
		start("nd-tok");
		callPlatformApi(13, "{}", null);
		JSONObject data = ShadowGameAPI.last(13).getJSONObject("data");
		// The answer's pid is the token itself.
		assertEquals("nd-tok Ann ND_", data.getString("pid") + " " + data.getString("nickname") + " " + data.getString("pidPre"));
		callPlatformApi(11, ORDER + "\"7\"}", null);
		Object[] o = NduoPay.orders.get(0);
		// The order holds token, name, product name twice, 600 cents for 6 and the app key. Then
		// come the info and the zone, as int 7 and as "7".
		assertEquals(Arrays.asList("nd-tok", "Ann", "Gold", "Gold", 600, "nduo-app-key"), Arrays.asList(o).subList(0, 6));
		assertTrue(((String) o[6]).startsWith("r9_7__"));
		assertEquals(Arrays.asList(7, "7"), Arrays.asList(o).subList(7, 9));
		assertEquals("not paid", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("SDKInit", "ForLogin", "ForPayment"), game.marketHooks);

		NduoPay.setPaid(true);
		callPlatformApi(11, ORDER + "\"7\"}", null);
		// This is index 4, since the first payment already added SDKInit, ForLogin and ForPayment,
		// and the retry adds a second ForPayment.
		assertEquals("ForPaymentSuccess", game.marketHooks.get(4));
	}

	@Test
	public void purchasePaysAFractionalTotalInWholeCents() {
		start("nd-tok");
		// A total of 19.99 must give exactly 1999 cents.
		callPlatformApi(11, ORDER.replace(":6", ":19.99") + "\"7\"}", null);
		assertEquals(1999, NduoPay.orders.get(0)[4]);
	}

	@Test
	public void loginCancelledFails() throws Exception {
		start(null);
		callPlatformApi(13, "{}", null);
		assertEquals(1, ShadowGameAPI.last(13).getInt("code"));
	}

	@Test
	public void aZoneThatIsNoNumberStartsNoPayment() {
		start("nd-tok");
		// Zone "s7" cannot be read as a number, so no order is made and error 99 is reported.
		callPlatformApi(11, ORDER + "\"s7\"}", null);
		assertTrue(NduoPay.orders.isEmpty());
		assertEquals(99, ShadowGameAPI.errors.get(0)[0]);
	}
}
