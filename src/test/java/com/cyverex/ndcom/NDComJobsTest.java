/*
 * Drives an NDCom adapter service through GameAPI.callPlatformApi against the NdCommplatform
 * singleton, which is reset before each test so its calls, orders and flags start empty. A
 * ChannelActivity started with a new NDComService records each answer the game gets, and the
 * statically imported last(code) reads the latest answer for a code. Purchases are followed
 * through the serial list the service keeps in LocalDataHelper under KEY, which the check-pay and
 * consume codes shrink.
 */
package com.cyverex.ndcom;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static com.cyverex.gameapi.ShadowGameAPI.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Instrumentation;

import com.cyverex.android4399.Android4399JobsTest.ExitTrap;
import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.util.LocalDataHelper;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.gc.widget.NdToolBar;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class NDComJobsTest {
	/**
	 * Local-data key of the order serials the service keeps until they are settled; kept() reads
	 * that list back with the activity as context.
	 */
	private static final String KEY = "91PurchaseOrders";
	private NdCommplatform sdk;
	private ChannelActivity act;

	@Before
	public void start() {
		NdCommplatform.reset();
		sdk = NdCommplatform.getInstance();
		// Starting the activity already runs the service's init, so each test begins with the init
		// answer recorded at index 0 of act.answers.
		act = ChannelActivity.start(new NDComService());
	}

	private Object kept() {
		return LocalDataHelper.instance().getData(KEY, act);
	}

	@Test
	public void initSetsTheOrientationAndReports19() {
		assertEquals("{\"code\":0}", act.answers.get(0)[1].toString());
		assertEquals(1, sdk.orientation);
	}

	@Test
	@SuppressWarnings("removal")
	public void aFailedInitTellsTheGameOnceThenEndsTheProcess() throws Exception {
		Method complete = OnInitCompleteListener.class.getDeclaredMethod("onComplete", int.class);
		complete.setAccessible(true);
		ExitTrap trap = new ExitTrap();
		// ExitTrap records exit statuses; the reflective call is expected to end in the trapped
		// exit, which surfaces as an InvocationTargetException and is swallowed so the checks
		// below still run.
		System.setSecurityManager(trap);
		try {
			complete.invoke(sdk.initListener, 1);
		} catch (InvocationTargetException exit) {
		} finally {
			// Clearing the security manager in finally keeps the trap from reaching later tests
			// even when invoke throws something else.
			System.setSecurityManager(null);
		}
		assertEquals(Arrays.asList(0), trap.exits);
		// One answer beyond the init success: the failure reaches the game once, as code 1, before
		// exit status 0.
		assertEquals(2, act.answers.size());
		assertEquals("{\"code\":1}", act.answers.get(1)[1].toString());
	}

	@Test
	public void loginGivesTheSessionAndShowsTheToolBarOrCancels() throws Exception {
		callPlatformApi(13, "{}", null);
		assertEquals(1, last(13).getInt("code"));
		sdk.setAccount("u91", "Nick", "sid-1");
		callPlatformApi(13, "{}", null);
		JSONObject data = last(13).getJSONObject("data");
		assertEquals(Arrays.asList("sid-1", "u91", "Nick", "ND91_"),
				Arrays.asList(data.get("token"), data.get("pid"), data.get("nickname"), data.get("pidPre")));
		assertEquals(Arrays.asList(3, true), Arrays.asList(NdToolBar.created.get(0).position, NdToolBar.created.get(0).shown));
	}

	@Test
	public void purchaseKeepsTheOrderWithAWholeAmountThatCheckPayAndConsumeSettle() throws Exception {
		String order = "{\"id\":\"gold_3\",\"name\":\"Gold\",\"description\":\"60 gold\",\"totalprice\":12.99,\"gameid\":\"r9\"}";
		callPlatformApi(11, order, null);
		NdBuyInfo b = sdk.orders.get(0);
		// The serial carries the game id "r9" and 12, the whole part of 12.99, while the price
		// itself is passed on unrounded.
		assertEquals("r9__and_____3_0_12_", b.serial);
		assertEquals(Arrays.asList("gold_3", "Gold", "60 gold", 12.99), Arrays.asList(b.productId, b.productName, b.payDescription, b.productPrice));
		// An unpaid purchase answers 102, but its serial is still stored, which is why kept()
		// lists both serials in purchase order.
		assertEquals(102, last(11).getInt("code"));
		sdk.setPaid(true);
		callPlatformApi(11, order.replace("12.99", "25"), null);
		assertEquals(0, last(11).getInt("code"));
		String paid = sdk.orders.get(1).serial;
		assertEquals(Arrays.asList(b.serial, paid), kept());
		callPlatformApi(16, "{}", null); // the platform holds no order for the unpaid pay
		assertEquals("{\"code\":0}", last(16).toString());
		callPlatformApi(16, "{}", null);
		// The second check reaches the paid serial and hands it over as data.order; it stays
		// stored until code 104 consumes it.
		assertEquals(paid, last(16).getJSONObject("data").getString("order"));
		callPlatformApi(104, "{\"order\":\"" + paid + "\"}", null);
		// Consuming the last stored serial leaves an empty list, not missing data.
		assertEquals(Collections.emptyList(), kept());
	}

	@Test
	public void checkPayDropsAnOrderThePlatformDoesNotKnow() {
		ArrayList<String> orders = new ArrayList<>(Arrays.asList("old-1"));
		// The list is saved before a second activity and service start, so the new service begins
		// with "old-1" on record.
		LocalDataHelper.instance().saveData(KEY, orders, act);
		act = ChannelActivity.start(new NDComService());
		callPlatformApi(16, "{}", null);
		assertEquals("{\"code\":0}", last(16).toString());
		assertEquals(Collections.emptyList(), kept());
	}

	@Test
	public void toolBarPlatformPageAndLogout() {
		// "BR" maps to toolbar position 6 and "hide" leaves the bar hidden; a bare 107 then shows
		// the same bar.
		callPlatformApi(107, "{\"pos\":\"BR\",\"status\":\"hide\"}", null);
		NdToolBar bar = NdToolBar.created.get(0);
		assertEquals(Arrays.asList(6, false), Arrays.asList(bar.position, bar.shown));
		callPlatformApi(107, "{}", null);
		assertTrue(bar.shown);
		callPlatformApi(108, "{}", null);
		callPlatformApi(9010, "{}", null);
		assertFalse(bar.shown);
		assertEquals(Arrays.asList("ndInit", "ndEnterPlatform 0", "ndLogout 1"), sdk.calls);
	}

	@Test
	public void exitTellsTheListenerAfterFreeingTheSdk() {
		callPlatformApi(107, "{}", null);
		List<Object> answers = new ArrayList<>();
		callPlatformApi(14, "{}", (code, data) -> answers.add(code + " " + data));
		assertEquals(Arrays.asList("14 {\"code\":0}"), answers);
		assertTrue(NdToolBar.created.get(0).recycled);
		assertTrue(sdk.initListener.destroyed);
	}

	@Test
	public void resumeAfterTheBackgroundShowsThePausePage() {
		Instrumentation in = ShadowInstrumentation.getInstrumentation();
		in.callActivityOnStop(act);
		in.callActivityOnResume(act);
		assertFalse(sdk.calls.contains("ndPause"));
		// With Robolectric's default process list the first stop and resume leave ndPause
		// uncalled; an empty list makes the next pair count as a return from the background, which
		// brings up the pause page.
		shadowOf(act.getSystemService(ActivityManager.class)).setProcesses(new ArrayList<>());
		in.callActivityOnStop(act);
		in.callActivityOnResume(act);
		assertTrue(sdk.calls.contains("ndPause"));
	}
}
