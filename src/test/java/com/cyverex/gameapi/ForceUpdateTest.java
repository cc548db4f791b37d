package com.cyverex.gameapi;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Force update (109) in every channel that opens updateUrl, or this package's market page. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {
	/**
	 * Channels checked only with an updateUrl present.
	 */
	private static final List<Class<? extends PlatformService>> OPEN_URL = Arrays.asList(
			com.cyverex.androidxunlei.AndroidXunLeiService.class, com.cyverex.androidmumayi.AndroidMumayiService.class,
			com.cyverex.androidmuzhiwan.AndroidMuzhiwanService.class, com.cyverex.androidsougou.AndroidSougouService.class,
			com.cyverex.androidoppo.AndroidOppoService.class, com.cyverex.androidmi.AndroidXiaoMiService.class,
			com.cyverex.androiddownjoy.AndroidDownjoyService.class, com.cyverex.androidtianwan.AndroidtianwanService.class,
			com.cyverex.androidtangguo.AndroidtandguoService.class, com.cyverex.androidlengjing.AndroidlengjingService.class,
			com.cyverex.androidnduo.AndroidNduoService.class, com.cyverex.androiduucun.AndroidUucunService.class,
			com.cyverex.androidtencent.AndroidTencentService.class, com.cyverex.androidanzhi.AndroidAnzhiService.class,
			com.cyverex.ndcom.NDComService.class);
	/**
	 * Channels that fall back to the package's market page when the request has no updateUrl.
	 */
	private static final List<Class<? extends PlatformService>> OR_MARKET = Arrays.asList(
			com.cyverex.androidayouxi.AndroidAyouxiService.class, com.cyverex.googleplay.GoogleService.class,
			com.cyverex.androidlenovo.AndroidLenovoService.class, com.cyverex.androidbaidumobile.AndroidBaiduMobileService.class,
			com.cyverex.androidputao.AndroidPutaoService.class, com.cyverex.android4399.Android4399Service.class);

	/**
	 * Each call starts a fresh activity, and its shadow shows only what that activity started. It
	 * returns null when nothing started, so the caller's assertion then fails on a
	 * NullPointerException.
	 */
	private Intent update(Class<? extends PlatformService> channel, String request) throws Exception {
		// no Play store here: GoogleService binds nothing
		shadowOf(RuntimeEnvironment.getApplication())
				.declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		// Reflection needs every listed service class to have an accessible no-argument
		// constructor.
		Activity activity = ChannelActivity.start(channel.getDeclaredConstructor().newInstance());
		callPlatformApi(109, request, null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void opensTheUpdateUrl() throws Exception {
		for (Class<? extends PlatformService> channel : OPEN_URL) {
			Intent intent = update(channel, "{\"updateUrl\":\"http://example.org/tank.apk\"}");
			// The channel name is the assertion message, so a failure names the channel.
			assertEquals(channel.getName(), Intent.ACTION_VIEW, intent.getAction());
			assertEquals(channel.getName(), "http://example.org/tank.apk", intent.getDataString());
		}
	}

	@Test
	public void opensTheMarketPageWithoutAnUpdateUrl() throws Exception {
		for (Class<? extends PlatformService> channel : OR_MARKET) {
			assertEquals(channel.getName(), "http://example.org/tank.apk",
					update(channel, "{\"updateUrl\":\"http://example.org/tank.apk\"}").getDataString());
			// The market URL carries the test app's package, the same name code 127 returns in
			// PlatformServiceJobsTest.
			assertEquals(channel.getName(), "market://details?id=com.dorvovio.hjqx.ewan.mi", update(channel, "{}").getDataString());
		}
	}
}
