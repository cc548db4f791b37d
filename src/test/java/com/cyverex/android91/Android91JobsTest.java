/*
 * Robolectric tests of the 91 channel service through GameAPI.callPlatformApi. NdCommplatform and
 * NdToolBar record the orders, calls, toolbars and clears they receive. The tests cover the init
 * answer and toolbar, login with and without an account, purchase fields, and logout plus destroy.
 */
package com.cyverex.android91;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static com.cyverex.gameapi.ShadowGameAPI.*;
import static org.junit.Assert.*;

import com.cyverex.gameapi.ChannelActivity;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.gc.widget.NdToolBar;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class Android91JobsTest {
	private NdCommplatform sdk;
	private ChannelActivity act;
	/**
	 * Kept as a field so the test can call exLogin91SDK on it directly.
	 */
	private Android91Service service = new Android91Service();

	@Before
	public void start() {
		NdCommplatform.reset();
		sdk = NdCommplatform.getInstance();
		act = ChannelActivity.start(service);
	}

	@Test
	public void initReportsAtOnceAndMakesTheToolBar() {
		assertEquals("{\"code\":0}", act.answers.get(0)[1].toString());
		// Init sets orientation 1 and creates a toolbar at position 3.
		assertEquals(Arrays.asList(1, 3), Arrays.asList(sdk.orientation, NdToolBar.created.get(0).position));
	}

	@Test
	public void loginGivesTheSessionOrCancels() throws Exception {
		callPlatformApi(13, "{}", null);
		// With no account set, login answers code 1.
		assertEquals(1, last(13).getInt("code"));
		sdk.setAccount("u91", "Nick", "sid-1");
		callPlatformApi(13, "{}", null);
		JSONObject data = last(13).getJSONObject("data");
		assertEquals(Arrays.asList("sid-1", "u91", "Nick", "ND91_"),
				Arrays.asList(data.get("token"), data.get("pid"), data.get("nickname"), data.get("pidPre")));
		// A successful login shows the toolbar.
		assertTrue(NdToolBar.created.get(0).shown);
		service.exLogin91SDK();
		assertEquals("{}", last(13).toString());
		// exLogin91SDK answers 13 with an empty object, the third login answer.
		assertEquals(3, count(13));
	}

	@Test
	public void purchaseHandsTheItemToTheSdk() {
		callPlatformApi(11, "{\"id\":\"gold_3\",\"name\":\"Gold\",\"totalprice\":6.5,\"gameid\":\"r9\",\"zoneid\":\"s1\","
				+ "\"servertimestamp\":\"1700\"}", null);
		NdBuyInfo b = sdk.orders.get(0);
		// 6.5 goes in as both price and original price, count defaults to 1, and servertimestamp
		// becomes the pay description.
		assertEquals(Arrays.asList("gold_3", "Gold", 6.5, 6.5, 1, "1700"),
				Arrays.asList(b.productId, b.productName, b.productPrice, b.productOrginalPrice, b.count, b.payDescription));
		assertTrue(b.serial.startsWith("r9_s1_and_"));
		assertEquals(0, count(11));
	}

	@Test
	public void logoutAndDestroyReachTheSdk() {
		callPlatformApi(9010, "{}", null);
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(act);
		// Logout passes 0. Destroy adds no SDK call, but it clears the toolbar once.
		assertEquals(Arrays.asList("ndInit", "ndLogout 0"), sdk.calls);
		assertEquals(1, NdToolBar.clears);
	}
}
