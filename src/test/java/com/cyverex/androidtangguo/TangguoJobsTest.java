/*
 * Runs AndroidtandguoService under Robolectric against PopGameSDK, whose state is static and is
 * reset before each test. Login first sends the game a server config on code 9039 and then answers
 * code 13. Purchases turn the order JSON into an OrderInfo and report nothing back to the game
 * while they stay unpaid.
 */
package com.cyverex.androidtangguo;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;

import cn.gc.popgame.PopGameSDK;
import cn.gc.popgame.beans.OrderInfo;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.ShadowGameAPI;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TangguoJobsTest {
	@Before
	public void start() {
		// The SDK state is static, so it must be cleared before the activity starts or the
		// previous test's calls and orders would remain.
		PopGameSDK.reset();
		ChannelActivity.start(new AndroidtandguoService());
	}

	@Test
	public void setupHandsTheManifestIdsToTheSdk() {
		assertEquals(Arrays.asList("1105", "tank-app-key", "10000", "onCreate"),
				Arrays.asList(PopGameSDK.appid, PopGameSDK.appkey, PopGameSDK.channel, PopGameSDK.calls.get(0)));
	}

	@Test
	public void loginSendsTheServerConfigThenTheAccount() throws Exception {
		PopGameSDK.setAccount("u42", "Ann", "[{\"free\":\"1\",\"host\":\"h1\",\"port\":\"81\"}]");
		callPlatformApi(13, "{}", null);
		// The first entry of the config array is forwarded with an added action field. The next
		// assertion checks that it reaches the game before the login answer.
		assertEquals("{\"free\":\"1\",\"host\":\"h1\",\"port\":\"81\",\"action\":\"sendnewservercfg\"}",
				ShadowGameAPI.last(9039).toString());
		assertEquals(9039, ShadowGameAPI.received.get(0)[0]);
		JSONObject data = ShadowGameAPI.last(13).getJSONObject("data");
		assertEquals("u42 Ann CH_ 1", data.get("pid") + " " + data.get("nickname") + " " + data.get("pidPre") + " "
				+ data.get("ifsendtoserver"));

		// not free: the game keeps its own host and port
		PopGameSDK.setAccount("u42", "Ann", "[{\"free\":\"0\",\"host\":\"h1\",\"port\":\"81\"}]");
		callPlatformApi(13, "{}", null);
		// When free is "0", host and port are sent empty.
		assertEquals("{\"free\":\"0\",\"host\":\"\",\"port\":\"\",\"action\":\"sendnewservercfg\"}",
				ShadowGameAPI.last(9039).toString());
		assertEquals(0, ShadowGameAPI.last(13).getInt("code"));
	}

	@Test
	public void loginWithoutAccountIsCancelled() {
		callPlatformApi(13, "{}", null);
		assertEquals("{\"code\":1}", ShadowGameAPI.last(13).toString());
		// Without an account, no server config is sent at all.
		assertEquals(0, ShadowGameAPI.count(9039));
	}

	@Test
	public void purchaseHandsTheOrderInCentsToTheSdk() {
		callPlatformApi(11, "{\"id\":\"gold_3\",\"name\":\"Gold\",\"totalprice\":6,\"servertimestamp\":\"1700\","
				+ "\"gameid\":\"r9\",\"zoneid\":\"s1\",\"userlv\":\"4\",\"viplv\":\"1\",\"platformuid\":\"u_5\"}", null);
		OrderInfo o = PopGameSDK.orders.get(0);
		assertEquals(Arrays.asList("gold_3", "Gold", 600, "1700", 1),
				Arrays.asList(o.goodsID, o.goodsName, o.money, o.timeStamp, o.count));
		// platformuid "u_5" appears as "u5", because the underscore is removed so that it cannot
		// break the underscore-separated string.
		assertEquals("r9_s1_and_4_1_1700_u5_3_0_6.0_", o.cpprivateinfo);
		assertTrue(ShadowGameAPI.received.isEmpty()); // unpaid: the adapter tells the game nothing
		GameAPI.tuType = true; // the price comes scaled to cents already
		callPlatformApi(11, "{\"id\":\"gold_3\",\"totalprice\":6.5,\"platformuid\":\"u5\"}", null);
		// With tuType set, 6.5 still becomes 650.
		assertEquals(650, PopGameSDK.orders.get(1).money);
	}
}
