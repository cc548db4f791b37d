/*
 * Runs AndroidTencentService under Robolectric with Tencent for login and UnipayPlugAPI for
 * payment. Both have their static state reset before each test. The login helper seeds an account,
 * clears earlier answers and waits for the code 13 answer, which a timer delivers. Purchases ask
 * the game, on code 8000, for a token URL, which the test sets in ShadowGameAPI.answers.
 */
package com.cyverex.androidtencent;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.ShadowGameAPI;
import com.tencent.tauth.Tencent;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TencentJobsTest {
	private ChannelActivity game;

	@Before
	public void start() {
		Tencent.reset();
		UnipayPlugAPI.reset();
		game = ChannelActivity.start(new AndroidTencentService());
	}

	/** Logs in as openid (none: no account; "": the SDK gives no openid); the answer comes from a timer. */
	private JSONObject login(String openid) throws Exception {
		// An empty openid still produces an account object, but one whose openid is empty, which
		// the adapter treats as no openid.
		Tencent.account = openid == null ? null : new JSONObject().put("openid", openid)
				.put("access_token", "at-" + openid).put("pay_token", "pt-" + openid).put("pf", "pf1").put("pfkey", "pk1");
		// Clearing keeps await from returning an answer left by an earlier login.
		ShadowGameAPI.received.clear();
		callPlatformApi(13, "{}", null);
		return ShadowGameAPI.await(13, 5000);
	}

	@Test
	public void setupCreatesTheSdkAndReportsInit() {
		assertEquals("1105", Tencent.appId);
		assertEquals(19, game.answers.get(0)[0]);
		assertEquals(Arrays.asList("SDKInit"), game.marketHooks);
	}

	@Test
	public void loginKeepsTheAccountAndFallsBackToTheKeptOne() throws Exception {
		JSONObject data = login("o1").getJSONObject("data");
		assertEquals("at-o1 o1 TX_ 0", data.get("token") + " " + data.get("pid") + " " + data.get("pidPre") + " "
				+ data.get("ifsendtoserver"));
		assertEquals("ForLogin", game.marketHooks.get(1));
		// A login where the SDK gives an empty openid returns exactly the data kept from the o1
		// login.
		assertEquals(data.toString(), login("").getJSONObject("data").toString());
	}

	@Test
	public void loginFailsWhenCancelledOrWithNothingKept() throws Exception {
		assertEquals("{\"code\":1}", login(null).toString());
		// The empty-openid fallback only works after a successful login; with nothing kept it
		// fails as well.
		assertEquals("{\"code\":1}", login("").toString());
	}

	@Test
	public void purchaseGetsTheTokenUrlFromTheGameAndSendsTheImage() throws Exception {
		login("o1");
		ShadowGameAPI.answers.put(8000, "https://pay.example.org/token/7");
		String order = "{\"id\":\"gold_3\",\"name\":\"Gold\",\"totalprice\":6,\"goldnum\":\"60\",\"gameid\":\"r9\","
				+ "\"zoneid\":\"s1\",\"userlv\":\"4\",\"viplv\":\"1\",\"servertimestamp\":\"1700\",\"platformuid\":\"u5\"}";
		callPlatformApi(11, order, null);
		UnipayPlugAPI pay = UnipayPlugAPI.saved.get(0);
		// userKey is the pay_token, offerId is the app id, and remark is the same
		// underscore-separated order string the other channels use.
		assertEquals(Arrays.asList("o1", "pt-o1", "1", "https://pay.example.org/token/7", "1105", "test",
				"r9_s1_and_4_1_1700_u5_3_0_6.0_"),
				Arrays.asList(pay.userId, pay.userKey, pay.zoneId, pay.tokenUrl, pay.offerId, pay.env, pay.remark));
		// Bytes 1 to 3 of the resource data must read "PNG", which are the signature letters of a
		// PNG image.
		assertEquals("PNG", new String(pay.appResData, 1, 3, "US-ASCII"));
		assertEquals(Arrays.asList("SDKInit", "ForLogin", "ForPayment"), game.marketHooks); // unpaid

		UnipayPlugAPI.paid = true;
		callPlatformApi(11, order, null);
		assertEquals("ForPaymentSuccess", game.marketHooks.get(4));
	}

	@Test
	public void logoutLogsOutOfTheSdk() throws Exception {
		login("o1");
		callPlatformApi(9010, "{}", null);
		assertTrue(Tencent.instance.loggedOut);
		assertNull(Tencent.instance.getAccessToken());
	}
}
