/*
 * Robolectric tests that run AndroidAnzhiService inside ChannelActivity and check two things: what
 * the AnzhiUserCenter instance records and what the game receives back. Every test first calls
 * start, which resets the SDK singleton, captures the new instance and launches the activity. The
 * tests then issue callPlatformApi codes with JSON bodies. They read sdk.calls, sdk.orders and
 * sdk.gameInfos, the activity's answers and marketHooks lists, and the statically imported
 * ShadowGameAPI received and errors. Assertions use list positions, so the order of calls inside
 * each test matters.
 */
package com.cyverex.androidanzhi;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static com.cyverex.gameapi.ShadowGameAPI.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.item.UserGameInfo;
import com.cyverex.gameapi.ChannelActivity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class AndroidAnzhiJobsTest {
	private AnzhiUserCenter sdk;
	private ChannelActivity act;

	/**
	 * reset must run before getInstance so that sdk points at the fresh instance. Clearing the
	 * active network happens before the activity starts, so the service already sees no connection
	 * during its setup.
	 */
	private void start(boolean network) {
		AnzhiUserCenter.reset();
		sdk = AnzhiUserCenter.getInstance();
		if (!network) shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		act = ChannelActivity.start(new AndroidAnzhiService());
	}

	@Test
	public void initWaitsForTheNetworkThenReports19() {
		start(true);
		// Each answers entry is a pair of code and payload. Here the first payload must be exactly
		// {"code":0}.
		assertEquals("{\"code\":0}", act.answers.get(0)[1].toString());
		assertEquals(Arrays.asList("tank-app_key", "anzhi-app-secret", "anzhi", "Tank"),
				Arrays.asList(sdk.cpInfo.appKey, sdk.cpInfo.secret, sdk.cpInfo.channel, sdk.cpInfo.gameName));
		// Without a network, an alert is showing and nothing at all is recorded. Setup waits; it
		// does not report a failure.
		start(false);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(sdk.calls.isEmpty() && act.answers.isEmpty());
	}

	@Test
	public void loginGivesTheAccountAndRoleLoginItsGameInfoOrBackCancels() throws Exception {
		start(true);
		callPlatformApi(13, "{}", null);
		assertEquals("{\"code\":1}", await(13, 5000).toString());
		sdk.setAccount("az-1", "Ann", "sid-9");
		// Clearing received makes the next await return the answer to the second 13 call, not the
		// earlier {"code":1}.
		received.clear();
		callPlatformApi(13, "{}", null);
		JSONObject data = await(13, 5000).getJSONObject("data");
		assertEquals(Arrays.asList("sid-9", "az-1", "Ann", "AAZ_"),
				Arrays.asList(data.get("token"), data.get("pid"), data.get("nickname"), data.get("pidPre")));
		// The cancelled attempt and the successful attempt each fire ForLogin once.
		assertEquals(Arrays.asList("ForLogin", "ForLogin"), act.marketHooks);
		// The uid and nickName in the game info come from the account set earlier. The other
		// fields map from the JSON: zoneid becomes gameArea, userlv becomes gameLevel, username
		// becomes userRole and gameid becomes memo.
		callPlatformApi(101, "{\"username\":\"Cy\",\"userlv\":\"15\",\"zoneid\":\"z2\",\"gameid\":\"g2\"}", null);
		UserGameInfo g = sdk.gameInfos.get(0);
		assertEquals(Arrays.asList("az-1", "Ann", "z2", "15", "Cy", "g2"),
				Arrays.asList(g.uid, g.nickName, g.gameArea, g.gameLevel, g.userRole, g.memo));
	}

	@Test
	public void purchaseIsUnpaidUntilTheSdkSaysPaid() {
		start(true);
		String order = "{\"id\":\"gold_3\",\"name\":\"Gold\",\"totalprice\":6,\"goldnum\":\"60\",\"gameid\":\"r9\",\"itemindex\":\"2\"}";
		callPlatformApi(11, order, null);
		Object[] o = sdk.orders.get(0);
		assertEquals(Arrays.asList(6f, "Gold"), Arrays.asList(o[1], o[2]));
		// The fourth order element starts with the gameid followed by "__and_".
		assertTrue(((String) o[3]).startsWith("r9__and_"));
		// The unpaid first purchase puts error code 6 at the front of errors.
		assertEquals(6, errors.get(0)[0]);
		sdk.setPaid(true);
		callPlatformApi(11, order, null);
		// The paid retry adds ForPayment and ForPaymentSuccess and adds no new error.
		assertEquals(Arrays.asList("ForPayment", "ForPayment", "ForPaymentSuccess"), act.marketHooks);
		assertEquals(1, errors.size());
	}

	@Test
	public void floatIconFollowsLoginLogoutAndDestroyAndUserCenterLogoutNotifiesTheGame() throws Exception {
		start(true);
		sdk.setAccount("az-1", "Ann", "sid-9");
		callPlatformApi(13, "{}", null);
		await(13, 5000);
		// An answer on 9010 must be available after the user-center logout has run.
		callPlatformApi(9010, "{}", null);
		sdk.logoutInUserCenter();
		assertNotNull(await(9010, 5000));
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(act);
		// Setup logs azinitSDK. The icon is shown after login, dismissed on logout and removed on
		// destroy, in that order.
		assertEquals(Arrays.asList("azinitSDK", "showFloaticon", "dismissFloaticon", "removeFloaticon"), sdk.calls);
	}
}
