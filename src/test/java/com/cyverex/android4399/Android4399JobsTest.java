/*
 * Robolectric tests of the 4399 channel service through GameAPI.callPlatformApi. The OperateCenter
 * instance is reset and given account u1 before each activity starts. The tests cover init and
 * login, recharge, account switches and logout made in the SDK's user center, and exit. The last
 * test traps System.exit to check that a confirmed quit ends the process with status 0.
 */
package com.cyverex.android4399;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static com.cyverex.gameapi.ShadowGameAPI.*;
import static org.junit.Assert.*;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class Android4399JobsTest {
	private OperateCenter sdk;
	private ChannelActivity act;

	@Before
	public void start() {
		OperateCenter.reset();
		sdk = OperateCenter.getInstance();
		// The account is set before start so that the login job finds it.
		sdk.setAccount(new User("u1", "st1"));
		act = ChannelActivity.start(new Android4399Service());
	}

	@Test
	public void initGivesTheGameKeyAndLoginTheAccount() throws Exception {
		assertEquals("m4399gamekey", sdk.config.gameKey);
		callPlatformApi(13, "{}", null);
		JSONObject data = last(13).getJSONObject("data");
		// The session token comes from the account's second value, and pidPre is "SSJJ_".
		assertEquals(Arrays.asList("u1", "st1", "SSJJ_"), Arrays.asList(data.get("pid"), data.get("token"), data.get("pidPre")));
	}

	@Test
	public void purchaseRechargesTheItemsAmount() {
		GameAPI.tuType = true;
		callPlatformApi(11, "{\"gameid\":\"r9\",\"zoneid\":\"s1\",\"name\":\"Gold\",\"totalprice\":6,\"itemindex\":\"3\"}", null);
		assertEquals("s1", sdk.server);
		Object[] r = sdk.recharges.get(0);
		// With tuType set, the recharge carries 6 and the item name.
		assertEquals(Arrays.asList(6, "Gold"), Arrays.asList(r[0], r[2]));
		// The mark starts with gameid, 1 and itemindex joined by underscores.
		assertTrue(((String) r[1]).startsWith("r9_1_3_"));
	}

	@Test
	public void userCenterSwitchAndLogoutNotifyTheGame() throws Exception {
		callPlatformApi(13, "{}", null);
		received.clear();
		sdk.switchAccountInUserCenter(new User("u2", "st2"));
		assertNotNull(await(9013, 5000));
		assertEquals("u2", await(13, 8000).getJSONObject("data").getString("pid"));
		// A back key arriving just after a switch must not open the quit dialog.
		callPlatformApi(14, "{}", null); // the back key sent after the switch closes no game
		assertFalse(sdk.calls.contains("shouldQuitGame"));
		received.clear();
		sdk.switchAccountInUserCenter(new User("u2", "st2")); // the same account: no new login
		assertNotNull(await(9013, 5000));
		sdk.logoutInUserCenter();
		callPlatformApi(9010, "{}", null); // the game's own logout is not told back
		assertTrue(sdk.calls.contains("logout"));
		// Since the last clear: the same-account switch and the user-center logout each sent 9013,
		// and there was no new login answer.
		assertEquals(Arrays.asList(2, 0), Arrays.asList(count(9013), count(13)));
	}

	@Test
	public void exitAsksTheSdksQuitDialogAndDestroyReachesTheSdk() {
		callPlatformApi(14, "{}", null);
		// An unconfirmed quit leaves the activity running.
		assertFalse(act.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(act);
		assertEquals(Arrays.asList("init", "shouldQuitGame", "destroy"), sdk.calls);
	}

	/** Traps System.exit: keeps the status and throws instead of ending the test JVM. */
	@DoNotInstrument
	@SuppressWarnings("removal")
	public static class ExitTrap extends SecurityManager {
		/**
		 * Status of each System.exit call that was trapped, in order.
		 */
		public final List<Integer> exits = new ArrayList<>();

		/**
		 * Allows every other permission so that installing and removing this manager works.
		 */
		@Override
		public void checkPermission(Permission perm) {}

		@Override
		public void checkExit(int status) {
			exits.add(status);
			// SecurityException is unchecked, so callPlatformApi catches it as error 99 and the
			// test carries on.
			throw new SecurityException("exit " + status);
		}
	}

	@Test
	@SuppressWarnings("removal")
	public void aConfirmedQuitFinishesAndEndsTheProcess() {
		sdk.setQuitConfirmed(true);
		ExitTrap trap = new ExitTrap();
		System.setSecurityManager(trap);
		try {
			callPlatformApi(14, "{}", null);
		} finally {
			// Restored in finally so a failed call can't leave the trap in place for other tests.
			System.setSecurityManager(null);
		}
		assertTrue(act.isFinishing());
		// One exit, with status 0.
		assertEquals(Arrays.asList(0), trap.exits);
	}
}
