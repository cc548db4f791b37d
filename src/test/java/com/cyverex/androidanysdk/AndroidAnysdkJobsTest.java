/*
 * Robolectric tests of the AnySDK channel service through GameAPI.callPlatformApi. The AnySDK
 * user, IAP and analytics singletons are reset and record the calls and maps they receive;
 * PluginWrapper records life-cycle forwards. The tests cover plugin init, login, purchase through
 * one payment plugin, logout that depends on supported functions, role reports, and the life
 * cycle.
 */
package com.cyverex.androidanysdk;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static com.cyverex.gameapi.ShadowGameAPI.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;

import com.anysdk.framework.PluginWrapper;
import com.anysdk.framework.java.AnySDK;
import com.anysdk.framework.java.AnySDKAnalytics;
import com.anysdk.framework.java.AnySDKIAP;
import com.anysdk.framework.java.AnySDKUser;
import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class AndroidAnysdkJobsTest {
	private AnySDKUser user;
	private AnySDKIAP iap;
	private AnySDKAnalytics analytics;
	private ChannelActivity act;

	@Before
	public void start() {
		// Resetting AnySDK before fetching the singletons gives each test empty records.
		AnySDK.reset();
		user = AnySDKUser.getInstance();
		iap = AnySDKIAP.getInstance();
		analytics = AnySDKAnalytics.getInstance();
		act = ChannelActivity.start(new AndroidAnysdkService());
	}

	@Test
	public void initStartsThePluginSystemAndReports19() {
		// Init starts the plugin system with the app key "tank-appKey".
		assertEquals(Arrays.asList("initPluginSystem tank-appKey"), AnySDK.getInstance().calls);
		assertEquals(19, act.answers.get(0)[0]);
	}

	@Test
	public void loginGivesTheUserUnderTheConfiguredPrefixOrCancels() throws Exception {
		callPlatformApi(13, "{}", null);
		// With no user id, login answers only {"code":1}.
		assertEquals("{\"code\":1}", last(13).toString());
		user.setUserId("any-1");
		callPlatformApi(13, "{}", null);
		assertEquals("any-1", last(13).getJSONObject("data").get("pid"));
		assertEquals("CH_", last(13).getJSONObject("data").get("pidPre"));
		// After login the toolbar is shown at place 5.
		assertEquals(5, user.sent.get("showToolBar").place);
	}

	@Test
	public void purchasePaysThroughTheOnePluginAndReportsToAnalytics() {
		// One payment plugin is registered for the purchase to use.
		iap.plugins.add("iap1");
		GameAPI.tuType = true;
		String order = "{\"id\":\"gold_3\",\"name\":\"Gold\",\"totalprice\":6,\"goldnum\":\"60\",\"gameid\":\"r9\",\"zoneid\":\"s1\"}";
		callPlatformApi(11, order, null);
		Map<String, String> p = iap.products.get(0);
		// With tuType set, price 6 reaches the plugin as "600.0".
		assertEquals(Arrays.asList("600.0", "gold_3", "Gold", "s1", "r9"),
				Arrays.asList(p.get("Product_Price"), p.get("Product_Id"), p.get("Product_Name"), p.get("Server_Id"), p.get("Role_Id")));
		assertTrue(p.get("EXT").startsWith("r9_s1_and_"));
		// Analytics gets the unscaled amount, "6.0".
		assertEquals("6.0", analytics.sent.get("onChargeRequest").get("Currency_Amount"));
		// Only a paid purchase reports onPurchase.
		assertFalse(analytics.calls.contains("onPurchase"));
		iap.setPaid(true);
		callPlatformApi(11, order, null);
		// The purchase report uses the same EXT mark as the product map.
		assertEquals(p.get("EXT"), analytics.sent.get("onPurchase").get("Item_Id"));
		assertEquals(0, count(11));
	}

	@Test
	public void logoutHidesTheToolBarWhereTheChannelSupportsIt() {
		callPlatformApi(9010, "{}", null);
		user.supported.addAll(Arrays.asList("logout", "hideToolBar"));
		callPlatformApi(9010, "{}", null);
		// The first logout ran with nothing supported and made no user calls. Once both are
		// supported, the toolbar is hidden before logout.
		assertEquals(Arrays.asList("hideToolBar", "logout"), user.calls);
	}

	@Test
	public void roleLoginGoesToTheMarketHookTheUserPluginAndAnalytics() {
		user.supported.add("submitLoginGameRole");
		callPlatformApi(101, "{\"username\":\"Cy\",\"userlv\":\"15\",\"zoneid\":\"z2\",\"gameid\":\"g2\",\"isnew\":\"0\"}", null);
		// A role login first fires the SetAccount market hook on the activity.
		assertEquals(Arrays.asList("SetAccount"), act.marketHooks);
		Map<String, String> role = user.sent.get("submitLoginGameRole").map;
		// With isnew "0", the submitted role has dataType "2".
		assertEquals(Arrays.asList("g2", "Cy", "15", "z2", "2"), Arrays.asList(role.get("roleId"), role.get("roleName"),
				role.get("roleLevel"), role.get("zoneId"), role.get("dataType")));
		assertEquals("g2", analytics.sent.get("setAccount").get("Account_Id"));
	}

	@Test
	public void lifeCycleReachesThePlugins() {
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		in.callActivityOnPause(act);
		in.callActivityOnStop(act);
		in.callActivityOnResume(act);
		in.callActivityOnNewIntent(act, new Intent());
		shadowOf(act).callOnActivityResult(7, 0, null);
		in.callActivityOnDestroy(act);
		// Stop and destroy are not forwarded to the plugins. The first onResume comes from
		// starting the activity.
		assertEquals(Arrays.asList("onResume", "onPause", "onResume", "onNewIntent", "onActivityResult 7"), PluginWrapper.calls);
		// Analytics sessions follow resume, pause and the second resume.
		assertEquals(Arrays.asList("startSession", "stopSession", "startSession"), analytics.calls);
		assertEquals(Arrays.asList("destroy"), user.calls);
		// Destroy also releases AnySDK.
		assertTrue(AnySDK.getInstance().calls.contains("release"));
	}
}
