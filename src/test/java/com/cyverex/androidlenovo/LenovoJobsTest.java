/*
 * Robolectric tests for AndroidLenovoService that reset the static LenovoGameApi and start the
 * service in ChannelActivity, optionally without an active network. The tests check the appId init
 * sets, the login answers produced for cancel, failure and token, and the GamePayRequest params.
 * Offline, setup only shows a dialog, and its positive button opens the system settings.
 */
package com.cyverex.androidlenovo;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.ShadowGameAPI;
import com.lenovo.lsf.gamesdk.LenovoGameApi;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LenovoJobsTest {
	/**
	 * The network is cleared before the activity starts, so the setup check sees it.
	 */
	private ChannelActivity start(boolean online) {
		LenovoGameApi.reset();
		if (!online) {
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		}
		return ChannelActivity.start(new AndroidLenovoService());
	}

	@Test
	public void initChecksTheNetworkFirst() {
		ChannelActivity a = start(true);
		assertEquals("005", LenovoGameApi.appId); // meta appId 5005 without its first character
		assertEquals(19, a.answers.get(0)[0]);
		assertEquals(Arrays.asList("SDKInit"), a.marketHooks);

		a = start(false);
		assertNull(LenovoGameApi.appId);
		assertTrue(a.answers.isEmpty());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The click posts its work to the main looper. Idling runs it so the settings Intent is
		// recorded.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void loginGivesTheTokenOrCancelsAndLogoutSignsOut() throws Exception {
		ChannelActivity a = start(true);
		callPlatformApi(13, "{}", null);
		assertEquals(1, ShadowGameAPI.last(13).getInt("code"));
		// A failure message still produces an answer, so the count of 13 answers reaches 2.
		LenovoGameApi.failure = "network error";
		callPlatformApi(13, "{}", null);
		assertEquals(2, ShadowGameAPI.count(13));
		LenovoGameApi.token = "tok-7";
		callPlatformApi(13, "{}", null);
		JSONObject data = ShadowGameAPI.last(13).getJSONObject("data");
		assertEquals(Arrays.asList("tok-7", "AL_"), Arrays.asList(data.get("token"), data.get("pidPre")));
		assertTrue(a.marketHooks.contains("ForLogin"));
		// Call 9010 signs out by sending a fourth 13 answer, with code 1.
		callPlatformApi(9010, "{}", null);
		assertEquals(4, ShadowGameAPI.count(13));
		assertEquals(1, ShadowGameAPI.last(13).getInt("code"));
		callPlatformApi(101, "{\"username\":\"Ann\"}", null);
		assertTrue(a.marketHooks.contains("SetAccount"));
	}

	@Test
	public void purchaseSendsThePriceInCentsAndReportsOnlyAPaidOrder() {
		ChannelActivity a = start(true);
		String order = "{\"id\":\"gold_3\",\"totalprice\":6.5,\"zoneid\":\"s1\",\"gameid\":\"r9\",\"payurl\":\"http://example.org/pay\"}";
		callPlatformApi(11, order, null);
		// Each order pairs the app key with a request. A price of 6.5 becomes the int 650, and
		// appid is the same "005" that setup produced.
		Map<String, Object> p = ((LenovoGameApi.GamePayRequest) LenovoGameApi.orders.get(0)[1]).params;
		assertEquals(Arrays.asList("http://example.org/pay", "005", 650), Arrays.asList(p.get("notifyurl"), p.get("appid"), p.get("price")));
		assertTrue(((String) p.get("cpprivateinfo")).startsWith("r9_s1_and_"));
		assertEquals("tank-appKey", LenovoGameApi.orders.get(0)[0]);
		assertEquals(Arrays.asList("SDKInit", "ForPayment"), a.marketHooks);
		LenovoGameApi.paid = true;
		callPlatformApi(11, order, null);
		assertTrue(a.marketHooks.contains("ForPaymentSuccess"));
		// A total of 19.9 must give 1990, with no cent lost to float error.
		callPlatformApi(11, order.replace("6.5", "19.9"), null);
		assertEquals(1990, ((LenovoGameApi.GamePayRequest) LenovoGameApi.orders.get(2)[1]).params.get("price"));
	}
}
