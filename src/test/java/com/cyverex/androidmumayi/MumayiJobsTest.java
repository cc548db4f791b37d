/*
 * Robolectric tests for AndroidMumayiService that reset PaymentCenterInstance, set the account it
 * will hand out, and launch the service in ChannelActivity. The tests check the app key and name
 * passed at init, and the login answer built from a UserBean. They also check the user-center
 * logout that reaches the game as 9010, the role fields, the recorded orders and the finish calls
 * on destroy.
 */
package com.cyverex.androidmumayi;

import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;
import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.ShadowGameAPI;
import com.mumayi.paymentmain.ui.PaymentCenterInstance;
import com.mumayi.paymentmain.vo.UserBean;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MumayiJobsTest {
	private PaymentCenterInstance sdk;
	private ChannelActivity game;

	/**
	 * The account has to be on the instance before the activity starts.
	 */
	private void start(UserBean account) {
		PaymentCenterInstance.reset();
		sdk = PaymentCenterInstance.getInstance(null);
		sdk.setAccount(account);
		game = ChannelActivity.start(new AndroidMumayiService());
	}

	@Test
	public void initHandsTheManifestKeysToTheSdkAndAnswersAtOnce() {
		start(null);
		assertEquals("tank-app-key Tank", sdk.appKey + " " + sdk.appName);
		assertEquals(19, game.answers.get(0)[0]);
	}

	@Test
	public void loginAfterTheUserLookupThenLogoutInTheUserCenter() throws Exception {
		start(new UserBean("Ann", "u7", "tok7", "ses7"));
		callPlatformApi(13, "{}", null);
		JSONObject data = ShadowGameAPI.await(13, 5000).getJSONObject("data");
		// The UserBean arguments map to nickname, pid, token and sign, in that order.
		assertEquals("tok7 u7 Ann ses7 MMY_", String.join(" ", data.getString("token"), data.getString("pid"),
				data.getString("nickname"), data.getString("sign"), data.getString("pidPre")));
		// No 9010 answer exists until the logout is triggered from the user center.
		assertNull(ShadowGameAPI.last(9010));
		sdk.logoutInUserCenter();
		assertNotNull(ShadowGameAPI.last(9010));
	}

	@Test
	public void loginWithoutAccountFails() throws Exception {
		start(null);
		callPlatformApi(13, "{}", null);
		assertEquals(1, ShadowGameAPI.await(13, 5000).getInt("code"));
	}

	@Test
	public void roleLoginSetsAreaAndNameAndShowsTheFloat() {
		start(null);
		callPlatformApi(101, "{\"username\":\"Ann\",\"zoneid\":\"z2\"}", null);
		assertEquals(Arrays.asList("z2", "Ann", "float"), Arrays.asList(sdk.area, sdk.userName, sdk.calls.get(0)));
	}

	@Test
	public void purchasePaysTheScaledTotalWithTheCustomInfoAsOrder() {
		start(null);
		GameAPI.tuType = true;
		callPlatformApi(11, "{\"id\":\"gold_3\",\"name\":\"Gold\",\"totalprice\":6,\"zoneid\":\"7\",\"gameid\":\"r9\"}", null);
		// A total of 6 is sent as "600.0". The fields missing from the order leave empty slots in
		// the custom info.
		assertEquals(Arrays.asList("Gold", "600.0", "r9_7_and_____3_1_6.0_"), Arrays.asList(sdk.orders.get(0)));
		assertEquals(0, ShadowGameAPI.count(11));
	}

	@Test
	public void destroyFinishesTheUserCenterAndTheSdk() {
		start(null);
		// The user center is finished before the SDK.
		getInstrumentation().callActivityOnDestroy(game);
		assertEquals(Arrays.asList("usercenter finish", "finish"), sdk.calls);
	}
}
