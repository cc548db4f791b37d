/*
 * Robolectric tests for AndroidDownjoyService. They launch it in ChannelActivity, optionally with
 * no active network, then inspect the Downjoy instance the service created. That instance holds
 * ids, account, orders, logoutListener and a calls list. The tests also check answers, marketHooks
 * and ShadowGameAPI counts. Without a network no instance exists, and every path here must cope
 * with that.
 */
package com.cyverex.androiddownjoy;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.net.ConnectivityManager;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.ShadowGameAPI;
import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DownjoyJobsTest {
	private Downjoy sdk;

	/**
	 * sdk is read only after the activity starts, because Downjoy.instance is filled in during
	 * setup. When offline it stays null.
	 */
	private ChannelActivity start(boolean online) {
		Downjoy.reset();
		if (!online) {
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		}
		ChannelActivity a = ChannelActivity.start(new AndroidDownjoyService());
		sdk = Downjoy.instance;
		return a;
	}

	@Test
	public void initGivesTheSdkItsIdsOnlyWithANetwork() throws Exception {
		ChannelActivity a = start(true);
		// The SDK receives two ids, a version value "1" and the app key, in that order.
		assertEquals(Arrays.asList("4004", "5005", "1", "tank-appKey"), Arrays.asList(sdk.ids));
		assertEquals(19, a.answers.get(0)[0]);
		assertEquals(0, ((JSONObject) a.answers.get(0)[1]).getInt("code"));
		assertEquals(Arrays.asList("SDKInit"), a.marketHooks);

		// Offline: no instance, no answer and an alert showing.
		a = start(false);
		assertNull(sdk);
		assertTrue(a.answers.isEmpty());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void loginGivesTheAccountOrFailsWhenCancelled() throws Exception {
		ChannelActivity a = start(true);
		callPlatformApi(13, "{}", null);
		assertEquals(1, ShadowGameAPI.await(13, 5000).getInt("code"));
		ShadowGameAPI.received.clear();
		// The LoginInfo arguments give pid "m-7", nickname "ann7" and token "tok-7". "Ann" does
		// not appear in the answer.
		sdk.account = new LoginInfo("m-7", "ann7", "Ann", "tok-7");
		callPlatformApi(13, "{}", null);
		JSONObject data = ShadowGameAPI.await(13, 5000).getJSONObject("data");
		assertEquals(Arrays.asList("tok-7", "m-7", "ann7", "ADJ_"),
				Arrays.asList(data.get("token"), data.get("pid"), data.get("nickname"), data.get("pidPre")));
		assertTrue(a.marketHooks.contains("ForLogin"));
		start(false); // no SDK without a network: the login fails
		callPlatformApi(13, "{}", null);
		assertEquals(1, ShadowGameAPI.await(13, 5000).getInt("code"));
	}

	@Test
	public void purchaseOpensThePaymentDialogWithTheOrder() {
		ChannelActivity a = start(true);
		GameAPI.tuType = true; // not scaled here
		callPlatformApi(11, "{\"id\":\"gold_3\",\"name\":\"60 gold\",\"description\":\"gold\",\"totalprice\":6.5,"
				+ "\"zoneid\":\"s1\",\"gameid\":\"r9\",\"platformuid\":\"u5\"}", null);
		Object[] order = sdk.orders.get(0);
		// Total 6.5 stays the float 6.5. The name and description follow, then extra info starting
		// gameid_zone_and_.
		assertEquals(Arrays.asList(6.5f, "60 gold", "gold"), Arrays.asList(order[0], order[1], order[2]));
		assertTrue(((String) order[3]).startsWith("r9_s1_and_"));
		assertTrue(a.marketHooks.contains("ForPayment"));
		assertEquals(0, ShadowGameAPI.count(11)); // unpaid, and the adapter answers nothing
	}

	@Test
	public void logoutRoleLoginExitAndLifeCycle() {
		ChannelActivity a = start(true);
		// Call 9010 leaves a logout listener registered on the SDK.
		callPlatformApi(9010, "{}", null);
		assertNotNull(sdk.logoutListener);
		callPlatformApi(101, "{\"username\":\"Ann\"}", null);
		assertTrue(a.marketHooks.contains("SetAccount"));
		// Call 14 produces exactly one answer under 9998.
		callPlatformApi(14, "{}", null);
		assertEquals(1, ShadowGameAPI.count(9998));
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnDestroy(a);
		// Setup logs showIcon true and location 4 before resume. Pause and destroy then add pause,
		// hideFloatingButton and destroy.
		assertEquals(Arrays.asList("showIcon true", "location 4", "resume", "pause", "hideFloatingButton", "destroy"),
				sdk.calls);
	}
}
