/*
 * Runs AndroidXunLeiService under Robolectric against the NiuxMobileGame singleton, which is reset
 * before each test. Setup only initializes the SDK when a network is active. Otherwise it shows a
 * dialog and initializes on a later resume once the network is back. Login, purchase and logout
 * then act on that SDK. Exit goes back to the game on code 9998.
 */
package com.cyverex.androidxunlei;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.ShadowGameAPI;
import com.xunlei.niux.mobilegame.sdk.platform.NiuxMobileGame;
import com.xunlei.niux.mobilegame.sdk.vo.User;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class XunLeiJobsTest {
	private NiuxMobileGame sdk;

	@Before
	public void resetSdk() {
		NiuxMobileGame.reset();
		sdk = NiuxMobileGame.getInstance();
	}

	private ChannelActivity start(boolean online) {
		if (!online) {
			shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		return ChannelActivity.start(new AndroidXunLeiService());
	}

	@Test
	public void onlineSetupInitsTheSdkAndTheFloatViewFollowsTheGame() {
		ChannelActivity game = start(true);
		assertEquals("0301 tank-app-key xl-channel gold 10.0",
				sdk.gameID + " " + sdk.appKey + " " + sdk.channelID + " " + sdk.exchangeUnit + " " + sdk.exchangeRate);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		new Instrumentation().callActivityOnStop(game);
		// Setup creates the float view, and stopping the activity destroys it.
		assertEquals(Arrays.asList("createFloatView", "destoryFloatView"), sdk.calls);
	}

	@Test
	public void offlineSetupOnlyShowsTheNetworkDialog() {
		start(false);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Offline, init is not run, so gameID stays null.
		assertNull(sdk.gameID);
	}

	@Test
	public void offlineSetupInitsTheSdkWhenTheGameResumesOnline() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The active network is saved before start(false) clears it, so that it can be restored
		// afterward.
		NetworkInfo net = cm.getActiveNetworkInfo();
		ChannelActivity game = start(false);
		shadowOf(cm).setActiveNetworkInfo(net); // back from the settings screen
		new Instrumentation().callActivityOnResume(game);
		assertEquals("0301", sdk.gameID);
	}

	@Test
	public void loginGivesTheSdksUserOrNothingWhenCancelled() throws Exception {
		start(true);
		sdk.account = new User("9", "xl-name", "cust-1", "ckey-1", "Ann");
		callPlatformApi(13, "{}", null);
		JSONObject data = ShadowGameAPI.last(13).getJSONObject("data");
		assertEquals("cust-1 xl-name Ann ckey-1 XL_ 1", data.get("token") + " " + data.get("pid") + " "
				+ data.get("nickname") + " " + data.get("sign") + " " + data.get("pidPre") + " " + data.get("ifsendtoserver"));
		// Login also turns off delayed login on the SDK.
		assertTrue(sdk.calls.contains("setDelayLogin false"));

		ShadowGameAPI.received.clear();
		sdk.account = null;
		callPlatformApi(13, "{}", null);
		// A cancelled login sends neither an answer nor an error, so the game hears nothing.
		assertTrue(ShadowGameAPI.received.isEmpty() && ShadowGameAPI.errors.isEmpty());
	}

	@Test
	public void purchaseOpensTheChargeCenterWithTheScaledPrice() {
		start(true);
		GameAPI.tuType = true;
		callPlatformApi(11, "{\"id\":\"gold_3\",\"totalprice\":6.5,\"gameid\":\"r9\",\"zoneid\":\"s1\"}", null);
		// With tuType set, 6.5 becomes 650, and the 1 in the order string reflects that flag.
		assertEquals(Arrays.asList("r9", "s1", 650, "r9_s1_and_____3_1_6.5_"), Arrays.asList(sdk.orders.get(0)));
	}

	@Test
	public void logoutLeavesTheSdkAndExitUsesTheGamesDialog() {
		start(true);
		sdk.account = new User("9", "xl-name", "cust-1", "ckey-1", "Ann");
		callPlatformApi(13, "{}", null);
		callPlatformApi(9010, "{}", null);
		assertFalse(sdk.isLogin());
		callPlatformApi(14, "{}", null);
		assertEquals(1, ShadowGameAPI.count(9998));
	}
}
