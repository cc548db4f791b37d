/*
 * Drives the YiWan adapter through GameAPI.callPlatformApi, from each of the two activity classes
 * in TANKS, against the SuperPlatform singleton whose test calls set the account, payment, network
 * and exit dialog. Answers to the game are read back from ShadowGameAPI with last, count or await.
 * Init does not run when the activity starts but when the game sends code 19 through loadEnd, and
 * login only succeeds after that. Both singletons keep state across activities, so each pass of a
 * loop over TANKS resets them again.
 */
package com.dorvovio.hjqx.ewan.mi;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import cn.ewan.supersdk.open.CollectInfo;
import cn.ewan.supersdk.open.PayInfo;
import cn.ewan.supersdk.open.SuperCollectRoleData;
import cn.ewan.supersdk.open.SuperLogin;
import cn.ewan.supersdk.open.SuperPlatform;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.ShadowGameAPI;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class YiWanJobsTest {
	private SuperPlatform sdk;

	@Before
	public void resetSdk() {
		SuperPlatform.reset();
		ShadowGameAPI.reset();
		sdk = SuperPlatform.getInstance();
	}

	private static final Class<?>[] TANKS = {Tank.class, com.cyverex.android.tank.Tank.class};

	@SuppressWarnings("unchecked")
	private Activity start(Class<?> tank) {
		return Robolectric.buildActivity((Class<Activity>) tank).setup().get();
	}

	/** Reports load end and waits for the SDK's init (code 19). */
	private JSONObject loadEnd() throws Exception {
		callPlatformApi(19, "{}", null);
		JSONObject init = ShadowGameAPI.await(19, 5000);
		Thread.sleep(100); // the adapter allows login just after it sends 19
		return init;
	}

	@Test
	public void bothTanksStartAndHandTheirLifeCycleToTheSdk() {
		for (Class<?> tank : TANKS) {
			SuperPlatform.reset();
			ActivityController<Activity> c = Robolectric.buildActivity((Class<Activity>) tank).setup();
			PlatformService service = GameAPI.getPlatformService();
			// The expected class name is built from the tank's own package, so each activity must
			// install its own AndroidYiWanService.
			assertEquals(tank.getPackage().getName() + ".AndroidYiWanService", service.getClass().getName());
			// Every lifecycle step is forwarded once and in order; destroy sends exit just before
			// onDestroy, as the expected list shows.
			c.pause().stop().restart().resume().newIntent(new Intent()).pause().stop().destroy();
			assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onStart",
					"onResume", "onNewIntent", "onPause", "onStop", "exit", "onDestroy"), SuperPlatform.getInstance().calls);
		}
	}

	@Test
	public void loginAfterInitGivesTheAccountUnderThePrefix() throws Exception {
		for (Class<?> tank : TANKS) {
			SuperPlatform.reset();
			ShadowGameAPI.reset();
			start(tank);
			assertEquals("{}", loadEnd().toString());
			SuperPlatform.getInstance().setAccount(new SuperLogin("open-7", "tok-7", "Ann"));
			callPlatformApi(13, "{}", null);
			JSONObject login = ShadowGameAPI.last(13);
			assertEquals(0, login.getInt("code"));
			JSONObject data = login.getJSONObject("data");
			assertEquals("tok-7", data.getString("token"));
			assertEquals("open-7", data.getString("pid"));
			assertEquals("Ann", data.getString("nickname"));
			assertEquals("EW_", data.getString("pidPre"));
		}
	}

	@Test
	public void loginBeforeInitOrWithoutAccountFails() throws Exception {
		start(Tank.class);
		callPlatformApi(13, "{}", null);
		assertEquals(1, ShadowGameAPI.last(13).getInt("code"));
		assertFalse(ShadowGameAPI.last(13).has("data"));
		// Before load end the SDK refuses login as not initialized, which the game sees as code 1
		// with no data, and init has not been called at all.
		assertFalse(sdk.calls.contains("init"));

		loadEnd();
		// Clearing the received answers makes last(13) return only the answer to the call below.
		ShadowGameAPI.received.clear();
		callPlatformApi(13, "{}", null); // no account set: the user cancels
		assertEquals(1, ShadowGameAPI.last(13).getInt("code"));
	}

	@Test
	public void aFailedInitAnswers19WithCode1AndLoadEndRetriesIt() throws Exception {
		for (Class<?> tank : TANKS) {
			SuperPlatform.reset();
			ShadowGameAPI.reset();
			start(tank);
			// Offline makes the SDK's init fail, which reaches the game as code 1 for 19 instead
			// of the empty success object; sending 19 again later retries init.
			SuperPlatform.getInstance().setOffline(true);
			assertEquals(1, loadEnd().getInt("code"));
			SuperPlatform.getInstance().setOffline(false);
			ShadowGameAPI.received.clear();
			assertEquals("{}", loadEnd().toString());
		}
	}

	private static final String ORDER = "{\"id\":\"gold_3\",\"totalprice\":6,\"zoneid\":\"s1\",\"goldnum\":\"60\","
			+ "\"gameid\":\"r9\",\"userlv\":\"12\",\"viplv\":\"2\",\"servertimestamp\":\"1700\",\"platformuid\":\"u5\"";

	@Test
	public void purchaseHandsTheOrderToTheSdkAndStaysUnpaid() throws Exception {
		for (Class<?> tank : TANKS) {
			SuperPlatform.reset();
			start(tank);
			GameAPI.tuType = true;
			callPlatformApi(11, ORDER + "}", null);
			PayInfo order = SuperPlatform.getInstance().orders.get(0);
			// totalprice 6 reaches the SDK as 600, a hundredfold, and goldnum "60" becomes
			// productNumber 60.
			assertEquals(600f, order.price, 0);
			assertEquals("s1", order.serverId);
			assertEquals(60, order.productNumber);
			// Custom info joins gameid r9, zoneid s1, "and", userlv 12, viplv 2, servertimestamp
			// 1700, platformuid u5, the 3 from gold_3, a 1 flag and the price 6.0; only this
			// prefix is checked.
			assertTrue(order.customInfo.startsWith("r9_s1_and_12_2_1700_u5_3_1_6.0_"));
			// The SDK answers the unpaid pay through onFail, and the game gets no answer at all
			// for code 11.
			assertEquals(0, ShadowGameAPI.count(11));
		}
	}

	@Test
	public void thirdPartyPayIsMarkedInTheCustomInfo() {
		start(Tank.class);
		callPlatformApi(11, ORDER + ",\"thirdpay\":\"1\",\"itemindex\":\"4\"}", null);
		// With thirdpay "1" the "and" becomes "3th", itemindex 4 replaces the 3 from the id, and
		// the flag before the price is 0.
		assertTrue(sdk.orders.get(0).customInfo.startsWith("r9_s1_3th_12_2_1700_u5_4_0_6.0_"));
	}

	@Test
	public void logoutSwitchesAccountOnceUntilTheNextRoleLogin() throws Exception {
		start(Tank.class);
		loadEnd();
		sdk.setAccount(new SuperLogin("open-8", "tok-8", "Bo"));
		callPlatformApi(13, "{}", null);
		// The first logout after login switches account and answers 9010; a second logout before
		// any role report does not switch again.
		callPlatformApi(9010, "{}", null);
		assertNotNull(ShadowGameAPI.await(9010, 3000));
		callPlatformApi(9010, "{}", null);
		assertEquals(1, sdk.calls.stream().filter("switchAccount"::equals).count());

		// A role login report re-arms logout, so the next 9010 switches account a second time.
		callPlatformApi(101, "{\"username\":\"Bo\",\"userlv\":\"3\",\"zoneid\":\"z1\",\"gameid\":\"g1\",\"zonename\":\"Z\"}", null);
		callPlatformApi(9010, "{}", null);
		assertEquals(2, sdk.calls.stream().filter("switchAccount"::equals).count());
	}

	@Test
	public void exitUsesTheGamesDialogOrFinishesTheActivity() {
		Activity tank = start(Tank.class);
		callPlatformApi(14, "{}", null);
		// Without an SDK exit dialog the game is handed code 9998 and the activity keeps running.
		assertEquals(1, ShadowGameAPI.count(9998));
		assertFalse(tank.isFinishing());

		sdk.setHasExitDialog(true);
		callPlatformApi(14, "{}", null);
		// When the SDK has its own dialog, exit finishes the activity and kills the process.
		assertTrue(tank.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void forceUpdateOpensTheGivenUrlOrTheMarketPage() {
		Activity tank = start(Tank.class);
		callPlatformApi(109, "{\"updateUrl\":\"http://example.org/tank.apk\"}", null);
		assertEquals("http://example.org/tank.apk", shadowOf(tank).getNextStartedActivity().getDataString());
		callPlatformApi(109, "{}", null);
		// Without updateUrl, the market page for the app's own package is opened.
		assertEquals("market://details?id=com.dorvovio.hjqx.ewan.mi", shadowOf(tank).getNextStartedActivity().getDataString());
	}

	@Test
	public void roleReportsReachTheSdkWithTheRolesFields() {
		start(Tank.class);
		callPlatformApi(101, "{\"username\":\"Cy\",\"userlv\":\"15\",\"zoneid\":\"z2\",\"gameid\":\"g2\",\"zonename\":\"North\"}", null);
		callPlatformApi(103, "{}", null);
		assertEquals(2, sdk.collected.size());
		CollectInfo login = sdk.collected.get(0);
		assertEquals(SuperCollectRoleData.loginRole, login.type);
		// Level "15" arrives as the int 15, zonename as the server name, username as the role name
		// and gameid as the role id.
		assertEquals(Arrays.asList("z2", "North", "g2", "Cy", 15),
				Arrays.asList(login.serverId, login.serverName, login.roleId, login.roleName, login.roleLevel));
		assertEquals(SuperCollectRoleData.createRole, sdk.collected.get(1).type);

		// a level that is not a number reaches the game as an error, and nothing is reported
		callPlatformApi(101, "{\"username\":\"Cy\",\"userlv\":\"ten\"}", null);
		assertEquals(2, sdk.collected.size());
		assertEquals(99, ShadowGameAPI.errors.get(0)[0]);
	}
}
