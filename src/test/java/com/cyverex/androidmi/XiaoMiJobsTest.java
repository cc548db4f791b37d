/*
 * Robolectric tests for AndroidXiaoMiService that reset MiCommplatform, keep its instance and
 * launch the service in ChannelActivity, optionally offline. The tests check the MiAppInfo given
 * at init, the dialog shown when offline or not on Wi-Fi, and the login answers, which depend on
 * sdk.account. They also check each recorded order: a MiBuyInfoOnline plus a role Bundle.
 */
package com.cyverex.androidmi;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Bundle;
import android.provider.Settings;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.ShadowGameAPI;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class XiaoMiJobsTest {
	private MiCommplatform sdk;

	/**
	 * The instance is taken before the activity starts, so sdk is the one setup configures.
	 */
	private ChannelActivity start(boolean online) {
		MiCommplatform.reset();
		sdk = MiCommplatform.getInstance();
		if (!online) {
			shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		}
		return ChannelActivity.start(new AndroidXiaoMiService());
	}

	@Test
	public void initRunsWithANetworkAndOffersWlanWhenNotOnWifi() throws Exception {
		ChannelActivity a = start(true);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // on mobile data
		// appId, app key and the online app type reach the SDK, and setup answers with code 0.
		MiAppInfo info = sdk.appInfo;
		assertEquals(Arrays.asList("6006", "tank-app_key", MiAppType.online), Arrays.asList(info.appId, info.appKey, info.appType));
		assertEquals(0, ((JSONObject) a.answers.get(0)[1]).getInt("code"));
		assertEquals(Arrays.asList("SDKInit"), a.marketHooks);

		// Offline, appInfo is never set and no answer is sent. Confirming the dialog opens the
		// system settings once the main looper idles.
		a = start(false);
		assertNull(sdk.appInfo);
		assertTrue(a.answers.isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void loginGivesTheAccountThenACancel() throws Exception {
		ChannelActivity a = start(true);
		callPlatformApi(13, "{}", null); // the first login is cancelled
		assertEquals(1, ShadowGameAPI.await(13, 5000).getInt("code"));
		ShadowGameAPI.received.clear();
		// The numeric uid 77 appears in the answer as the string "77".
		sdk.account = new MiAccountInfo(77, "sess-7", "Ann");
		callPlatformApi(13, "{}", null);
		JSONObject data = ShadowGameAPI.await(13, 5000).getJSONObject("data");
		assertEquals(Arrays.asList("sess-7", "77", "Ann", "Mi_"),
				Arrays.asList(data.get("token"), data.get("pid"), data.get("nickname"), data.get("pidPre")));
		assertTrue(a.marketHooks.contains("ForLogin"));
		ShadowGameAPI.received.clear();
		// Setting account back to null makes the next call fail again with code 1.
		sdk.account = null;
		callPlatformApi(13, "{}", null);
		assertEquals(1, ShadowGameAPI.await(13, 5000).getInt("code"));
		callPlatformApi(101, "{\"username\":\"Ann\"}", null);
		assertTrue(a.marketHooks.contains("SetAccount"));
	}

	@Test
	public void purchaseSendsMiCoinsAndTheRoleAndReportsOnlyAPaidOrder() {
		ChannelActivity a = start(true);
		GameAPI.tuType = true;
		String order = "{\"id\":\"gold_3\",\"totalprice\":6,\"zoneid\":\"s1\",\"gameid\":\"r9\",\"userlv\":\"12\","
				+ "\"viplv\":\"2\",\"username\":\"Ann\",\"platformuid\":\"u5\"}";
		callPlatformApi(11, order, null);
		// The first element of each order is the buy info and the second is the role bundle.
		MiBuyInfoOnline buy = (MiBuyInfoOnline) sdk.orders.get(0)[0];
		Bundle role = (Bundle) sdk.orders.get(0)[1];
		// A total of 6 becomes 600 Mi coins. In cpUserInfo the timestamp slot is empty because the
		// order has no servertimestamp.
		assertEquals(600, buy.miBi);
		assertTrue(buy.cpUserInfo.startsWith("r9_s1_and_12_2__u5_3_1_6.0_"));
		assertEquals(Arrays.asList("2", "12", "Ann", "u5", "s1"), Arrays.asList(role.getString("vip"),
				role.getString("lv"), role.getString("roleName"), role.getString("roleId"), role.getString("serverName")));
		assertEquals(Arrays.asList("SDKInit", "ForPayment"), a.marketHooks);
		sdk.paid = true;
		callPlatformApi(11, order, null);
		// A total of 19.9 must give 1990 coins, not a value cut down by float error.
		callPlatformApi(11, order.replace(":6,", ":19.9,"), null);
		assertEquals(1990, ((MiBuyInfoOnline) sdk.orders.get(2)[0]).miBi);
		assertTrue(a.marketHooks.contains("ForPaymentSuccess"));
	}
}
