/*
 * Checks MarketManager and the stat check on the Tank activity. The market SDK classes record
 * their calls in static lists, which start() clears along with ShadowGameAPI before each test
 * because static state outlives a test. MarketManager.init and sendMarketRequest take several JSON
 * objects joined by "Y|S". Each test compares the recorded lists with the calls expected. The stat
 * test runs identical cases through two entry points and captures System.out to read what they
 * print.
 */
package com.cyverex.fx.stat;

import static org.junit.Assert.*;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.cyverex.gameapi.ShadowGameAPI;
import com.dorvovio.hjqx.ewan.mi.Tank;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

import it.partytrack.sdk.Track;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MarketManager on Tank (its config enables appsflyer, party, chartboost), and the stat check. */
@RunWith(RobolectricTestRunner.class)
public class MarketAndStatTest {
	/**
	 * Built through create, start and resume by setup(); it is passed to MarketManager.
	 */
	private Activity tank;

	@Before
	public void start() {
		ShadowGameAPI.reset();
		AppsFlyerLib.calls.clear();
		Track.calls.clear();
		Chartboost.started.clear();
		AdWordsConversionReporter.reported.clear();
		tank = Robolectric.buildActivity(Tank.class).setup().get();
	}

	@Test
	public void initStartsTheMarketsThatTheConfigEnablesAndNoOthers() {
		// The google entry names a conversion too, yet nothing may be reported for it, because
		// Tank's config enables only appsflyer, party and chartboost.
		MarketManager.init("{\"type\":\"appsflyer\",\"appsflyer_devKey\":\"dk\",\"CurrencyCode\":\"USD\"}Y|S"
				+ "{\"type\":\"party\",\"party_appId\":\"12\",\"party_appKey\":\"pk\"}Y|S"
				+ "{\"type\":\"chartboost\",\"cd_appid\":\"cb\",\"cd_signature\":\"sig\"}Y|S"
				+ "{\"type\":\"google\",\"conversationId\":\"c1\",\"google_label\":\"l\",\"google_value\":\"1\"}", tank);
		// AppsFlyer gets the dev key, then the currency, then the tracking start, in that order.
		assertEquals(Arrays.asList("key dk", "currency USD", "tracking"), AppsFlyerLib.calls);
		assertEquals(Arrays.asList("start 12 pk"), Track.calls);
		assertEquals(Arrays.asList("cb sig"), Chartboost.started);
		assertTrue(AdWordsConversionReporter.reported.isEmpty());
	}

	@Test
	public void marketRequestsSendAppsFlyerEventsAndPartyPaymentsOrEvents() {
		// Party entries branch on isPurchase. "0" sends a payment built from name, totalPrice,
		// currency and count; "1" sends an event named by keyStr.
		MarketManager.sendMarketRequest(tank, "{\"stattype\":\"appsflyer\",\"keystr\":\"level\",\"valuestr\":\"5\"}Y|S"
				+ "{\"stattype\":\"party\",\"isPurchase\":\"0\",\"name\":\"gold\",\"totalPrice\":\"4.99\",\"currency\":\"USD\",\"count\":\"2\"}Y|S"
				+ "{\"stattype\":\"party\",\"isPurchase\":\"1\",\"keyStr\":\"tutorial\"}");
		assertEquals(Arrays.asList("event level=5"), AppsFlyerLib.calls);
		assertEquals(Arrays.asList("payment gold 4.99 USD 2", "event tutorial"), Track.calls);
	}

	@Test
	public void statCheckPassesKnownTypesReportsUnknownOnesAndTakesAMissingStatParm() throws Exception {
		// StatManager and StatVO expose the same check, so both run the same cases.
		List<Function<JSONObject, String>> checks = Arrays.asList(StatManager::sendRayStatCommon, StatVO::sendRayStatCommon);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			for (Function<JSONObject, String> check : checks) {
				// The check returns an empty string whether or not it knows the type; only its
				// printed output tells the two apart.
				assertEquals("", check.apply(new JSONObject("{\"stat_type\":\"role_level_up\",\"stat_parm\":{\"ulvl\":\"9\"}}")));
				assertFalse(printed.toString().contains("no this stat type"));
				assertEquals("", check.apply(new JSONObject("{\"stat_type\":\"level_9\",\"stat_parm\":{}}")));
				assertTrue(printed.toString().contains("error,no this stat type :level_9"));
				// Cleared so that the next case, and the next check, start with no earlier output.
				printed.reset();
				// With no stat_parm at all, the check still returns an empty string without
				// throwing.
				assertEquals("", check.apply(new JSONObject("{\"stat_type\":\"game_start\"}")));
			}
		} finally {
			// Restores the real System.out even when an assertion fails.
			System.setOut(out);
		}
	}
}
