/*
 * Starts the Tank activity under Robolectric and drives VKHelper directly instead of through
 * callPlatformApi. Requests to the server are answered from whatever a test registers with
 * VKRequest.answer. The main looper is paused, so runFor moves the virtual clock forward and runs
 * what is due. Only then do delayed sign-ins and request callbacks reach the game as ShadowGameAPI
 * answers. Before each test, start clears the static state of the helper, the shadow and the SDK
 * classes, so results from one test do not carry over into the next.
 */
package com.cyverex.androidvk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyverex.gameapi.ShadowGameAPI;
import com.dorvovio.hjqx.ewan.mi.Tank;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKRequest;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** VKHelper's jobs, on Tank with `customfunctions=vk`; the VK server answers what a test sets. */
@RunWith(RobolectricTestRunner.class)
public class VKJobsTest {
	private ActivityController<Tank> tank;
	private final VKHelper vk = VKHelper.getInstance();

	@Before
	public void start() throws Exception {
		// vk_currtid is a private static field of the singleton, so it survives between tests
		// unless it is reset through reflection.
		Field user = VKHelper.class.getDeclaredField("vk_currtid"); // nobody has signed in yet
		user.setAccessible(true);
		user.set(null, "");
		ShadowGameAPI.reset();
		VKSdk.reset();
		VKRequest.reset();
		VKUIHelper.calls.clear();
		tank = Robolectric.buildActivity(Tank.class).setup();
	}

	private static void runFor(long ms) {
		// Advances the paused main looper's clock by ms and runs every task due in that time,
		// including ones posted with a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String received(int code) {
		// Returns the first answer with that code, not the last one, and expects it to be stored
		// as a String.
		for (Object[] r : ShadowGameAPI.received) if ((Integer) r[0] == code) return (String) r[1];
		return null;
	}

	private static JSONObject user(String id, String name, String photo) throws Exception {
		return new JSONObject().put("id", id).put("first_name", name).put("last_name", "Lee").put("photo_50", photo);
	}

	@Test
	public void initInstallsTheHandlerAndTheDelegateThatHandsTheLifeCycleToVk() {
		assertSame(vk, tank.get().rActivityDelegate);
		assertNotNull(tank.get().handler);
		tank.pause().resume();
		shadowOf(tank.get()).callOnActivityResult(7, Activity.RESULT_OK, new Intent());
		tank.pause().stop().destroy();
		// Each resume reaches VKUIHelper, an activity result passes through with its request code
		// and RESULT_OK (-1), and destroy is recorded, while pause and stop are not.
		assertEquals(Arrays.asList("onResume", "onResume", "onActivityResult 7 -1", "onDestroy"), VKUIHelper.calls);
	}

	@Test
	public void loginDropsRepeatTapsWithinThreeSecondsAndKeepsTheToken() {
		VKSdk.setAccount(new VKAccessToken("tok-1", "7"));
		vk.loginUser();
		vk.loginUser();
		runFor(2900);
		vk.loginUser();
		runFor(200);
		// Taps at 0 ms, 0 ms and 2900 ms produce a single authorize, because the last two fall
		// within three seconds of the first.
		assertEquals(Arrays.asList("friends,photos,wall"), VKSdk.authorized);
		assertEquals("5123456", VKSdk.appId);
		runFor(3000);
		vk.loginUser();
		runFor(10);
		// The tap at 6100 ms authorizes a second time, and the second init receives the token set
		// on the SDK.
		assertEquals(2, VKSdk.authorized.size());
		assertEquals("tok-1", VKSdk.initTokens.get(1).accessToken);
	}

	@Test
	public void ownInfoAndFriendsOfTheSignedInUserComeFromTheServersAnswer() throws Exception {
		VKSdk.setAccount(new VKAccessToken("tok-2", "4410021"));
		VKRequest.answer("users.get", user("4410021", "Ann", "http://img.example/7.jpg"));
		VKRequest.answer("friends.get", new JSONObject().put("items",
				new JSONArray().put(user("8", "Bo", "")).put(user("9", "Cy", "http://img.example/9.jpg"))));
		vk.getMyInfo(null);
		runFor(10);
		vk.getFriend(null);
		runFor(10);
		// Both requests share one sign-in.
		assertEquals(1, VKSdk.authorized.size()); // signed in first, once
		assertEquals("4410021", VKRequest.sent.get(0).params.get("user_ids"));
		// users.get sends the signed-in id as user_ids, and friends.get sends it as user_id.
		assertEquals("4410021", VKRequest.sent.get(1).params.get("user_id"));
		assertEquals("{\"name\":\"Ann Lee\",\"id\":\"4410021\",\"picture\":\"http://img.example/7.jpg\"}", received(29));
		// A friend with an empty photo_50 is given the default camera image, and names are
		// first_name and last_name joined by a space.
		assertEquals("[{\"name\":\"Bo Lee\",\"id\":\"8\",\"picture\":\"http://vk.com/images/camera_c.gif\"},"
				+ "{\"name\":\"Cy Lee\",\"id\":\"9\",\"picture\":\"http://img.example/9.jpg\"}]", received(26));
	}

	@Test
	public void postFeedAnswersWithTheCallbackHandlerAndWhetherItPosted() throws Exception {
		VKRequest.answer("wall.post", new JSONObject().put("post_id", 55));
		vk.postFeed("n", "c", "Won", "http://example.org/r", "p", 9);
		runFor(200);
		// The message is the caption followed by ",click here:" and the link.
		assertEquals("Won,click here:http://example.org/r", VKRequest.sent.get(0).params.get("message"));
		assertEquals("{\"success\":1,\"callbackHandler\":9}", received(23));

		VKRequest.reset(); // the server now answers with an error
		vk.postFeed("n", "c", "Lost", "http://example.org/r", "p", 10);
		runFor(200);
		// The failing post is sent once and is not retried.
		assertEquals(1, VKRequest.sent.size());
		assertEquals("{\"success\":0,\"callbackHandler\":10}", ShadowGameAPI.last(23).toString());
	}
}
