/*
 * Robolectric tests of the 3kwan channel service, driven through GameAPI.callPlatformApi with no
 * listener. Answers bound for the game are therefore read with ShadowGameAPI's await, count and
 * received. The CommonSdkManger instance records the calls, charges and roles it receives. Each
 * test resets it and starts a ChannelActivity with a new service, whose init answer arrives first.
 */
package com.cyverex.android3kwan;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static com.cyverex.gameapi.ShadowGameAPI.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Process;

import cn.kkk.commonsdk.CommonSdkManger;
import cn.kkk.commonsdk.entry.CommonSdkChargeInfo;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class Android3kWanJobsTest {
	private CommonSdkManger sdk;
	private ChannelActivity act;

	@Before
	public void start() {
		// Reset before getInstance so records from an earlier test don't leak into this one.
		CommonSdkManger.reset();
		sdk = CommonSdkManger.getInstance();
		act = ChannelActivity.start(new Android3kWanService());
	}

	@Test
	public void initAndLifeCycleReachTheSdk() {
		assertEquals(19, act.answers.get(0)[0]);
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		in.callActivityOnPause(act);
		in.callActivityOnStop(act);
		in.callActivityOnRestart(act);
		in.callActivityOnNewIntent(act, new Intent());
		shadowOf(act).callOnActivityResult(7, 0, null);
		in.callActivityOnDestroy(act);
		// The expected order: start gives debug, onStart and flowView true. Pause hides the float
		// view before stop. Restart, new intent and the result with request code 7 follow, and
		// destroy releases the SDK.
		assertEquals(Arrays.asList("debug true", "onStart", "flowView true", "flowView false", "onStop", "onRestart",
				"onNewIntent", "onActivityResult 7", "DoRelease"), sdk.calls);
	}

	@Test
	public void loginGivesTheSdkUserOrFails() throws Exception {
		sdk.setUserId("u-3");
		callPlatformApi(13, "{}", null);
		// Besides the SDK's user id, the answer carries pidPre "3KW_", userType "4",
		// ifsendtoserver 0 and empty text fields.
		assertEquals("{\"code\":0,\"data\":{\"token\":\"\",\"pid\":\"u-3\",\"nickname\":\"\",\"loginTime\":\"\",\"sign\":\"\","
				+ "\"userType\":\"4\",\"ifsendtoserver\":0,\"pidPre\":\"3KW_\",\"ext1\":\"\",\"ext2\":\"\",\"ext3\":\"\"}}",
				await(13, 5000).toString());
		sdk.setUserId(null);
		// Cleared so that await returns the second login's answer, not the first.
		received.clear();
		callPlatformApi(13, "{}", null);
		assertEquals(1, await(13, 5000).getInt("code"));
	}

	@Test
	public void purchaseHandsTheChargeToTheSdk() {
		callPlatformApi(11, "{\"id\":\"gold_3\",\"name\":\"Gold\",\"totalprice\":12.5,\"zoneid\":\"s1\",\"username\":\"Cy\","
				+ "\"gameid\":\"r9\",\"userlv\":\"12\",\"viplv\":\"2\",\"payurl\":\"http://example.org/pay\"}", null);
		CommonSdkChargeInfo c = sdk.charges.get(0);
		// 12.5 in the request becomes 1250 in the charge.
		assertEquals(1250, c.amount);
		// Starts with gameid, zoneid, "and", userlv and viplv joined by underscores, then two
		// further underscores; the rest is not checked.
		assertTrue(c.callBackInfo.startsWith("r9_s1_and_12_2__"));
		// zoneid fills both server id and server name, and gameid fills the role id.
		assertEquals(Arrays.asList("gold_3", "Gold", "http://example.org/pay", "s1", "s1", "Cy", "r9", "12", "2"), Arrays.asList(
				c.productId, c.productName, c.callbackURL, c.serverId, c.serverName, c.roleName, c.roleId, c.roleLevel, c.vipLevel));
		// A purchase sends no code 11 answer to the game.
		assertEquals(0, count(11));
		GameAPI.tuType = true; // the price comes scaled to fen already
		callPlatformApi(11, "{\"id\":\"gold_3\",\"totalprice\":19.9}", null);
		// With tuType set, 19.9 also gives 1990.
		assertEquals(1990, sdk.charges.get(1).amount);
	}

	@Test
	public void logoutLogsInAgainAndReloginCodesNotifyTheGame() throws Exception {
		sdk.setUserId("u-4");
		callPlatformApi(9010, "{}", null);
		// Logout tells the game 9013, then logs in again and answers 13 with the same user.
		assertNotNull(await(9013, 8000));
		assertEquals("u-4", await(13, 8000).getJSONObject("data").getString("pid"));
		assertTrue(sdk.calls.contains("logOut"));
		sdk.relogin("cancelled", 0);
		// A relogin with flag 0 yields exactly one 9010 answer.
		assertEquals(1, count(9010));
		sdk.relogin("signed in elsewhere", 1); // opens the login view again
		// A relogin with flag 1 adds a second login answer.
		assertEquals(2, count(13));
	}

	@Test
	public void exitUsesTheSdkViewOrTheGamesDialog() {
		callPlatformApi(14, "{}", null);
		// Without an SDK exit view, exit answers 9998 so the game can show its own dialog.
		assertEquals(1, count(9998));
		sdk.setHasExitView(true);
		callPlatformApi(14, "{}", null);
		assertTrue(act.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void roleReportsGoToTheSdk() {
		callPlatformApi(101, "{\"username\":\"Cy\",\"userlv\":\"15\",\"zoneid\":\"z2\",\"gameid\":\"g2\",\"zonename\":\"North\"}", null);
		callPlatformApi(103, "{}", null);
		callPlatformApi(102, "{\"userlv\":\"16\"}", null);
		// Codes 101, 103 and 102 map to login, create and level-up reports, in call order.
		assertEquals(Arrays.asList("login", "create", "levelup"), sdk.roleKinds);
		assertEquals(Arrays.asList("g2", "Cy", "15", "z2", "North"), Arrays.asList(sdk.roles.get(0).roleId,
				sdk.roles.get(0).roleName, sdk.roles.get(0).roleLevel, sdk.roles.get(0).serviceId, sdk.roles.get(0).serviceName));
		// The level-up report carries the new userlv, 16.
		assertEquals("16", sdk.roles.get(2).roleLevel);
	}

	@Test
	public void forceUpdateOpensTheChannelsApk() {
		callPlatformApi(109, "{\"updateUrl\":\"http://example.org/tank\"}", null);
		// The started intent's URL is updateUrl plus ".12.apk?t=" and a suffix the test does not
		// check.
		assertTrue(shadowOf(act).getNextStartedActivity().getDataString().startsWith("http://example.org/tank.12.apk?t="));
	}
}
