/*
 * Tests the Kakao channel. KakaoService signs in through the Kakao class, which the tests steer
 * with static fields such as account, badClientId, friendIds and sent; purchases and consumption
 * go through Google Play. start() resets Kakao, sets the account that signs in, and binds
 * PlayBillingService. It also saves or deletes the token pair in LocalDataHelper, starts a
 * ChannelActivity with a new KakaoService, and keeps the service GameAPI holds. Login screens are
 * caught as activities started for result, and answers to the game are read from ShadowGameAPI by
 * code.
 */
package com.cyverex.kakao;

import static android.app.Activity.*;
import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.vending.billing.PlayBillingService;
import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.ShadowGameAPI;
import com.cyverex.gameapi.util.LocalDataHelper;
import com.kakao.api.Kakao;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class KakaoJobsTest {
	final Application app = RuntimeEnvironment.getApplication();
	final PlayBillingService play = new PlayBillingService(app);
	ChannelActivity act;
	/**
	 * The service GameAPI holds after start(), used to call its social methods directly.
	 */
	KakaoService kakao;

	/** Starts the Kakao build for account (null: none signs in), with a token pair kept or not. */
	void start(String account, boolean keptTokens) {
		Kakao.reset();
		Kakao.account = account;
		// Binding play lets the Google Play part set up inside KakaoService answer 19.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(
				"com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), play);
		// Kept tokens are saved as token-1 and refresh_token-1; otherwise both keys are deleted so
		// that saved tokens left in the app do not carry over.
		for (String key : new String[] {"token", "refresh_token"}) {
			if (keptTokens) LocalDataHelper.instance().saveData(key, key + "-1", app);
			else LocalDataHelper.instance().deleteData(key, app);
		}
		act = ChannelActivity.start(new KakaoService());
		kakao = (KakaoService) GameAPI.getPlatformService();
	}

	/** The Kakao login screen that was opened, or null. */
	IntentForResult loginScreen() {
		// Takes the next activity started for result, so a later call sees the next one or null.
		IntentForResult screen = shadowOf(act).getNextStartedActivityForResult();
		// Any activity started for result here must be the login screen.
		assertTrue(screen == null || screen.requestCode == Kakao.REQUEST_LOGIN);
		return screen;
	}

	/**
	 * Throws NullPointerException when no response with that code was received.
	 */
	static JSONObject data(int code) throws Exception {
		return ShadowGameAPI.last(code).getJSONObject("data");
	}

	@Test
	public void keptTokensLogInTheLocalUser() throws Exception {
		start("kim", true);
		assertEquals(19, act.answers.get(0)[0]); // from the Google Play module set up inside
		// With kept tokens and an account, login code 13 answers with the uin and opens no screen.
		callPlatformApi(13, "{}", null);
		assertEquals("kim", data(13).getString("uin"));
		assertNull(loginScreen());
	}

	@Test
	public void aBadClientIdIsReportedAndTheBuildStillStartsAndStops() {
		Kakao.reset();
		// A bad client id reports error 11 during start, and destroy must still run without
		// throwing.
		Kakao.badClientId = true;
		ChannelActivity.start(new KakaoService());
		assertEquals(11, ShadowGameAPI.errors.get(0)[0]);
		GameAPI.getPlatformService().destroy();
	}

	@Test
	public void withoutTokensTheLoginScreenSignsInAndTheNewTokensAreKept() throws Exception {
		start("lee", false);
		callPlatformApi(13, "{}", null);
		// RESULT_OK from the login screen completes the login that code 13 began.
		shadowOf(act).receiveResult(loginScreen().intent, RESULT_OK, new Intent());
		assertEquals("lee", data(13).getString("uin"));
		// The tokens from that login are saved.
		assertNotNull(LocalDataHelper.instance().getData("refresh_token", app));
	}

	@Test
	public void aFailedLocalUserRetriesTheLoginScreenOnce() throws Exception {
		// Tokens are kept but no account signs in, so the local login fails and the login screen
		// opens.
		start(null, true);
		callPlatformApi(13, "{}", null);
		shadowOf(act).receiveResult(loginScreen().intent, RESULT_CANCELED, null);
		// Cancelling the screen answers 13 with code 1.
		assertEquals(1, ShadowGameAPI.last(13).getInt("code"));
		callPlatformApi(13, "{}", null);
		// The screen is retried only once: a second login opens none and answers 13 again.
		assertNull(loginScreen());
		assertEquals(2, ShadowGameAPI.count(13));
	}

	@Test
	public void purchaseAndConsumeGoThroughGooglePlay() throws Exception {
		start("kim", true);
		callPlatformApi(11, "{\"pid\":\"gem_3\"}", null);
		play.setPaid(true);
		// Purchase follows the Google Play flow: the screen's Intent is answered and sent back
		// with request code 10001.
		shadowOf(act).callOnActivityResult(10001, RESULT_OK, play.answer(shadowOf(act).getNextStartedActivity()));
		// The token is read from the data string inside the response to 11, then consumed by code
		// 104.
		String token = new JSONObject(data(11).getString("data")).getString("purchaseToken");
		callPlatformApi(104, "{\"purchaseToken\":\"" + token + "\"}", null);
		assertEquals(Arrays.asList(token), play.consumed);
	}

	@Test
	public void logoutDropsTheTokensAndLogsInAnewOrGives27() throws Exception {
		start("kim", true);
		// Logout (9010) deletes the token and opens the login screen; with that screen unanswered,
		// a second logout answers 27 with code 1.
		callPlatformApi(9010, "{}", null);
		assertNull(LocalDataHelper.instance().getData("token", app));
		assertNotNull(loginScreen());
		callPlatformApi(9010, "{}", null);
		assertEquals(1, ShadowGameAPI.last(27).getInt("code"));
	}

	@Test
	public void unregisterLogsInAnewOrGives3001() throws Exception {
		start("kim", true);
		// The first unregister opens the login screen; with it unanswered, a second answers 3001
		// with code 1.
		kakao.unregister(new JSONObject(), null);
		assertNotNull(loginScreen());
		kakao.unregister(new JSONObject(), null);
		assertEquals(1, ShadowGameAPI.last(3001).getInt("code"));
	}

	@Test
	public void getFriendsAnswers3002() throws Exception {
		start("kim", true);
		// The ids in friendIds come back as app_friends_info entries under user_id.
		Kakao.friendIds.add("f1");
		kakao.getFriends(new JSONObject(), null);
		assertEquals("f1", data(3002).getJSONArray("app_friends_info").getJSONObject(0).getString("user_id"));
		// Without kept tokens, the friends request answers code 1.
		start("kim", false);
		kakao.getFriends(new JSONObject(), null);
		assertEquals("{\"code\":1}", ShadowGameAPI.last(3002).toString());
	}

	@Test
	public void sendMessageToAFriendOnly() throws Exception {
		start("kim", true);
		// An empty id sends nothing.
		kakao.sendMessage(new JSONObject("{\"id\":\"\",\"message\":\"hi\"}"), null);
		assertTrue(Kakao.sent.isEmpty());
		kakao.sendMessage(new JSONObject("{\"id\":\"f1\",\"message\":\"hi\"}"), null);
		// Each sent entry begins with the friend id and the message.
		assertEquals(Arrays.asList("f1", "hi"), Arrays.asList(Kakao.sent.get(0)).subList(0, 2));
		assertEquals("{\"code\":0}", ShadowGameAPI.last(3003).toString());
	}

	@Test
	public void sendLinkMessageWithASnapshot() throws Exception {
		start("kim", true);
		// The message is sent as id and template, plus a map holding the message, param as
		// executeurl, and a Bitmap image.
		kakao.sendLinkMessage(new JSONObject("{\"id\":\"f1\",\"message\":\"come\",\"template\":\"t7\",\"param\":\"item=5\"}"), null);
		Object[] sent = Kakao.sent.get(0);
		assertEquals(Arrays.asList("f1", "t7"), Arrays.asList(sent).subList(0, 2));
		Map<?, ?> meta = (Map<?, ?>) sent[2];
		assertEquals("come", meta.get("message"));
		assertEquals("item=5", meta.get("executeurl"));
		assertTrue(meta.get("image") instanceof Bitmap);
		assertEquals("{\"code\":0}", ShadowGameAPI.last(3004).toString());
	}
}
