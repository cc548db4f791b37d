/*
 * Robolectric tests for AndroidlengjingService that run it in ChannelActivity against the reset
 * GameProxy instance. start can also put an XMUser on the proxy and run the 13 call, so a test can
 * begin signed in. The tests check the proxy's lifecycle calls, the orders and their JSON order
 * info, and the role JSON in extData. They also check which logouts reach the game as 9013. One
 * test boots RayCustomApplication and checks that it started Frontia.
 */
package com.cyverex.androidlengjing;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;

import com.baidu.frontia.FrontiaApplication;
import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.ShadowGameAPI;
import com.xinmei365.game.proxy.GameProxy;
import com.xinmei365.game.proxy.XMUser;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LengjingJobsTest {
	private GameProxy sdk;

	/**
	 * The XMUser arguments map as follows: "u-7" becomes pid, "Ann" nickname, "tok-7" token,
	 * "cu-7" platformrealuid, "ch-3" sign and lengjingchannelid, and "prod-1" ext3.
	 */
	private ChannelActivity start(boolean signedIn) {
		GameProxy.reset();
		sdk = GameProxy.getInstance();
		ChannelActivity a = ChannelActivity.start(new AndroidlengjingService());
		if (signedIn) {
			sdk.account = new XMUser("u-7", "Ann", "tok-7", "cu-7", "ch-3", "prod-1");
			callPlatformApi(13, "{}", null);
		}
		return a;
	}

	/**
	 * With RayCustomApplication configured, the newest Frontia start entry must be the running
	 * application.
	 */
	@Test
	@Config(application = RayCustomApplication.class)
	public void applicationStartsFrontia() {
		assertSame(RuntimeEnvironment.getApplication(), FrontiaApplication.started.get(FrontiaApplication.started.size() - 1));
	}

	@Test
	public void lifeCycleReachesTheSdkAndExitGoesToTheGamesDialog() {
		ChannelActivity a = start(false);
		Instrumentation life = new Instrumentation();
		life.callActivityOnPause(a);
		life.callActivityOnStop(a);
		life.callActivityOnRestart(a);
		life.callActivityOnNewIntent(a, new Intent());
		// The request code of an activity result is kept in the call log as "onActivityResult 7".
		shadowOf(a).callOnActivityResult(7, 0, null);
		callPlatformApi(14, "{}", null);
		assertEquals(1, ShadowGameAPI.count(9998));
		life.callActivityOnDestroy(a);
		// applicationInit and onCreate come from setup, and applicationDestroy follows onDestroy.
		assertEquals(Arrays.asList("applicationInit", "onCreate", "onResume", "onPause", "onStop", "onRestart",
				"onNewIntent", "onActivityResult 7", "onDestroy", "applicationDestroy"), sdk.calls);
	}

	@Test
	public void loginGivesTheAccountOrFails() throws Exception {
		start(false);
		callPlatformApi(13, "{}", null);
		// Without an account the answer is code 1. The second start signs in and runs 13 again.
		assertEquals(1, ShadowGameAPI.last(13).getInt("code"));
		start(true);
		JSONObject data = ShadowGameAPI.last(13).getJSONObject("data");
		assertEquals(Arrays.asList("tok-7", "u-7", "Ann", "ch-3", "prod-1", "LJ_"), Arrays.asList(data.get("token"),
				data.get("pid"), data.get("nickname"), data.get("sign"), data.get("ext3"), data.get("pidPre")));
	}

	@Test
	public void onlyTheSdksOwnLogoutReachesTheGame() throws Exception {
		ChannelActivity a = start(true);
		// A logout started by the SDK itself must reach the game as 9013.
		sdk.logout(a, "");
		assertNotNull(ShadowGameAPI.await(9013, 5000));
		// A logout started by the game must not add a second 9013.
		callPlatformApi(9010, "{}", null);
		Thread.sleep(1500); // the adapter would answer after 500 ms
		assertEquals(1, ShadowGameAPI.count(9013));
	}

	@Test
	public void purchaseSendsThePriceInCentsAndTheOrderInfo() throws Exception {
		start(true);
		GameAPI.tuType = true;
		// A total of 0.06 becomes 6 cents and goldnum "60" the int 60. The apporderid has empty
		// user-level, VIP and timestamp slots, and platformuid "u_5" appears in it as "u5".
		callPlatformApi(11, "{\"id\":\"gold_3\",\"name\":\"60 gold\",\"totalprice\":0.06,\"goldnum\":\"60\","
				+ "\"zoneid\":\"s1\",\"gameid\":\"r9\",\"platformuid\":\"u_5\",\"payurl\":\"http://example.org/pay\"}", null);
		Object[] order = sdk.orders.get(0);
		assertEquals(Arrays.asList(6, "60 gold", 60, "http://example.org/pay"),
				Arrays.asList(order[0], order[1], order[2], order[4]));
		JSONObject info = new JSONObject((String) order[3]);
		assertTrue(info.getString("apporderid").startsWith("r9_s1_and____u5_3_1_0.06_"));
		assertEquals(Arrays.asList("yiwan", "cu-7", "ch-3"), Arrays.asList(info.get("platformname"),
				info.get("platformrealuid"), info.get("lengjingchannelid")));
		assertEquals(0, ShadowGameAPI.count(11)); // unpaid, and the adapter answers nothing
	}

	@Test
	public void roleReportsReachTheSdk() throws Exception {
		// 101, 102 and 103 add enterServer, levelUp and createRole in that order. The id, name and
		// zone from 101 are kept, and from 102 onward the level is "4".
		start(false);
		callPlatformApi(101, "{\"username\":\"Ann\",\"userlv\":\"3\",\"zoneid\":\"z1\",\"gameid\":\"g1\"}", null);
		callPlatformApi(102, "{\"userlv\":\"4\"}", null);
		callPlatformApi(103, "{}", null);
		String[] ids = {"enterServer", "levelUp", "createRole"};
		for (int i = 0; i < 3; i++) {
			JSONObject role = new JSONObject(sdk.extData.get(i));
			assertEquals(Arrays.asList(ids[i], "g1", "Ann", i == 0 ? "3" : "4", "z1"), Arrays.asList(role.get("_id"),
					role.get("roleId"), role.get("roleName"), role.get("roleLevel"), role.get("zoneId")));
		}
	}
}
