/*
 * Runs AndroidtianwanService under Robolectric against TMGameSDK, which is reset before each test.
 * Login maps the SDK's client info to token and pid, or to code 1 when there is none. Purchase
 * results are reported as toasts rather than as hooks. Exit is passed back to the game on code
 * 9998.
 */
package com.cyverex.androidtianwan;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;

import android.app.Instrumentation;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.ShadowGameAPI;
import com.tmgame.TMGameSDK;
import com.tmgame.bean.PayerInfo;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TianwanJobsTest {
	private TMGameSDK sdk;
	private ChannelActivity game;

	@Before
	public void start() {
		TMGameSDK.reset();
		sdk = TMGameSDK.defaultSDK();
		game = ChannelActivity.start(new AndroidtianwanService());
	}

	@Test
	public void setupInitsTheSdkAndDestroyExitsIt() {
		// The ids and the portrait orientation are handed to the SDK during setup.
		assertEquals("701 702 PORTRAIT", sdk.params.cpId + " " + sdk.params.appId + " " + sdk.orientation);
		new Instrumentation().callActivityOnDestroy(game);
		assertEquals(Arrays.asList("exitSDK"), sdk.calls);
	}

	@Test
	public void loginGivesTheAccountUnderTheConfiguredPrefixOrFails() throws Exception {
		sdk.account = new TMGameSDK.ClientInfo("tw-user", "tw-key");
		callPlatformApi(13, "{}", null);
		JSONObject data = ShadowGameAPI.last(13).getJSONObject("data");
		assertEquals("tw-key tw-user CH_ 1", data.get("token") + " " + data.get("pid") + " " + data.get("pidPre") + " "
				+ data.get("ifsendtoserver"));

		sdk.account = null;
		callPlatformApi(13, "{}", null);
		assertEquals("{\"code\":1}", ShadowGameAPI.last(13).toString());
	}

	@Test
	public void purchaseSendsTheAmountInCentsWithItsOwnCustomInfo() {
		GameAPI.tuType = true;
		String order = "{\"id\":\"gold_3\",\"name\":\"Gold\",\"totalprice\":6,\"gameid\":\"r9\",\"zoneid\":\"7\"}";
		callPlatformApi(11, order, null);
		PayerInfo p = sdk.orders.get(0);
		// zoneid "7" becomes serverId 7, and the item name goes in unit. cpInfos joins r9, 3 and 1
		// with "RSE".
		assertEquals(Arrays.asList(7, 600, "Gold", "r9RSE3RSE1"), Arrays.asList(p.serverId, p.amount, p.unit, p.cpInfos));
		// An unpaid order shows the failure toast; the same order, once paid, shows the success
		// toast checked below.
		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());

		sdk.paid = true;
		callPlatformApi(11, order, null);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitUsesTheGamesDialog() {
		callPlatformApi(14, "{}", null);
		// Exit is handed back to the game as one code 9998 answer rather than being handled by the
		// SDK.
		assertEquals(1, ShadowGameAPI.count(9998));
	}
}
