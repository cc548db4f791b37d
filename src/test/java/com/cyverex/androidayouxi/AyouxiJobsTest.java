/*
 * Robolectric tests for AndroidAyouxiService that drive the OutFace instance through
 * ChannelActivity. start resets the singleton, sets whether its init fails and launches the
 * activity. The tests then check the recorded init arguments, calls and orders, and the answers
 * counted by ShadowGameAPI. One test instead boots the NewApplication class and checks that it
 * started Frontia.
 */
package com.cyverex.androidayouxi;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;

import android.app.Instrumentation;

import com.baidu.frontia.FrontiaApplication;
import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.ShadowGameAPI;

import fly.fish.aidl.OutFace;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AyouxiJobsTest {
	private OutFace sdk;

	/**
	 * initFails is set on the fresh instance before the activity starts, so the setup init and any
	 * later re-init both see it.
	 */
	private ChannelActivity start(boolean initFails) {
		OutFace.reset();
		sdk = OutFace.getInstance(null);
		sdk.initFails = initFails;
		return ChannelActivity.start(new AndroidAyouxiService());
	}

	/**
	 * With NewApplication configured as the app, the newest FrontiaApplication.started entry must
	 * be the running application.
	 */
	@Test
	@Config(application = NewApplication.class)
	public void applicationStartsFrontia() {
		assertSame(RuntimeEnvironment.getApplication(), FrontiaApplication.started.get(FrontiaApplication.started.size() - 1));
	}

	@Test
	public void setupInitsTheSdkAndDestroyQuitsIt() {
		ChannelActivity a = start(false);
		// Setup passes the init arguments in this order: two ids, the game key, then the name.
		assertEquals(Arrays.asList("1001", "2002", "ayx-game-key", "Tank"), Arrays.asList(sdk.inits.get(0)));
		new Instrumentation().callActivityOnDestroy(a);
		assertEquals(Arrays.asList("quit"), sdk.calls);
	}

	@Test
	public void loginAnswersOnlyWhenTheSdkSignsIn() throws Exception {
		start(false);
		callPlatformApi(13, "{}", null); // no account: the SDK cancels, the game hears nothing
		assertEquals(0, ShadowGameAPI.count(13));
		assertTrue(ShadowGameAPI.errors.isEmpty());
		// The first element becomes the answer's token and the second becomes pid.
		sdk.account = new String[] {"sess-1", "acc-1"};
		callPlatformApi(13, "{}", null);
		JSONObject login = ShadowGameAPI.last(13);
		assertEquals(0, login.getInt("code"));
		JSONObject data = login.getJSONObject("data");
		assertEquals(Arrays.asList("sess-1", "acc-1", "AYX_"),
				Arrays.asList(data.get("token"), data.get("pid"), data.get("pidPre")));
	}

	private static final String ORDER = "{\"id\":\"gold_3\",\"name\":\"60 gold\",\"totalprice\":6.5,\"zoneid\":\"s1\","
			+ "\"gameid\":\"r9\",\"userlv\":\"12\",\"viplv\":\"2\",\"servertimestamp\":\"1700\",\"platformuid\":\"u5\","
			+ "\"itemindex\":\"3\"}";

	@Test
	public void purchaseAfterInitPaysElseInitsAgain() {
		start(false);
		// tuType is set before the purchase. From a total of 6.5, order[2] is "6", order[3] is the
		// name and order[5] is the game key. The order id matches "1_s1_3_r9_" followed by digits.
		// The extra info joins gameid, zone, "and", user level, VIP level, timestamp, platform uid
		// and "3_1", then the total.
		GameAPI.tuType = true;
		callPlatformApi(11, ORDER, null);
		String[] order = sdk.orders.get(0);
		assertTrue(order[0], order[0].matches("1_s1_3_r9_\\d+"));
		assertEquals(Arrays.asList("6", "60 gold", "ayx-game-key"), Arrays.asList(order[2], order[3], order[5]));
		assertTrue(order[4].startsWith("r9_s1_and_12_2_1700_u5_3_1_6.5"));
		assertEquals(0, ShadowGameAPI.count(11)); // unpaid, and the adapter answers nothing

		// When init fails, the purchase records no order and runs init again, so inits holds two
		// entries.
		start(true);
		callPlatformApi(11, ORDER, null);
		assertTrue(sdk.orders.isEmpty());
		assertEquals(2, sdk.inits.size());
	}
}
