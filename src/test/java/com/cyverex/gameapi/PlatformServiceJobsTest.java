/*
 * Checks jobs that a PlatformService answers itself, reached through callPlatformApi once Tank has
 * set GameAPI up. Each test resets ShadowGameAPI and builds a new Tank. Results come from the
 * intent Tank started, views added to its decor, the string callPlatformApi returns, or the errors
 * ShadowGameAPI recorded.
 */
package com.cyverex.gameapi;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyverex.gameapi.module.RWebView;
import com.dorvovio.hjqx.ewan.mi.Tank;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PlatformService's own jobs, through the game's entry as Tank joins them. */
@RunWith(RobolectricTestRunner.class)
public class PlatformServiceJobsTest {
	private Activity tank;

	@Before
	public void startTank() {
		// Reset before Tank starts, so only this test's responses and errors are recorded.
		ShadowGameAPI.reset();
		tank = Robolectric.buildActivity(Tank.class).setup().get();
	}

	@Test
	public void opensUrlInTheBrowser() {
		callPlatformApi(120, "{\"url\":\"http://example.org/news\"}", null);
		Intent intent = shadowOf(tank).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.org/news", intent.getDataString());
	}

	/**
	 * Searches direct children only and returns null when there is none, which is how a closed
	 * view is detected.
	 */
	private RWebView findWebView(ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof RWebView) return (RWebView) root.getChildAt(i);
		}
		return null;
	}

	@Test
	public void opensUrlInTheAppWebViewThatItsCloseButtonCloses() {
		ViewGroup decor = (ViewGroup) tank.getWindow().getDecorView();
		// showclose 1 makes the close button visible; without it the button stays INVISIBLE, as
		// the second call shows.
		callPlatformApi(121, "{\"url\":\"http://example.org/event\",\"showclose\":1}", null);
		RWebView web = findWebView(decor);
		assertEquals("http://example.org/event", shadowOf(web).getLastLoadedUrl());
		// The close button is the first child of the web view's first child.
		ImageView close = (ImageView) ((ViewGroup) web.getChildAt(0)).getChildAt(0);
		assertEquals(View.VISIBLE, close.getVisibility());
		assertNotNull(close.getDrawable());
		// Clicking it removes the web view from the decor.
		close.performClick();
		assertNull(findWebView(decor));

		callPlatformApi(121, "{\"url\":\"http://example.org/event\"}", null);
		assertEquals(View.INVISIBLE, ((ViewGroup) findWebView(decor).getChildAt(0)).getChildAt(0).getVisibility());
	}

	@Test
	public void namesTheLanguageAndLocale() {
		Locale before = Locale.getDefault();
		try {
			// Each case is language, country and the answer expected from code 124; fr-FR falls
			// back to "en".
			String[][] cases = {{"zh", "TW", "zh-Hant"}, {"zh", "CN", "zh-Hans"}, {"ko", "KR", "ko"},
					{"fr", "FR", "en"}};
			// The script decides the answer: zh with Hant and region HK gives zh-Hant even though
			// HK is in no case below.
			Locale.setDefault(Locale.forLanguageTag("zh-Hant-HK")); // "zh_HK_#Hant"
			assertEquals("zh-Hant", callPlatformApi(124, "", null));
			for (String[] c : cases) {
				Locale.setDefault(new Locale(c[0], c[1]));
				assertEquals(c[2], callPlatformApi(124, "", null));
			}
			// Code 123 gives the locale's toString form; the default is still fr_FR, left by the
			// last case.
			assertEquals("fr_FR", callPlatformApi(123, "", null));
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void answersVersionsAndPackage() {
		assertEquals("35", callPlatformApi(125, "{}", null));
		assertEquals("2", callPlatformApi(126, "{}", null));
		assertEquals("com.dorvovio.hjqx.ewan.mi", callPlatformApi(127, "{}", null));
	}

	@Test
	public void errorsReachTheGame() {
		// Bad JSON is reported with error code 5, and the unknown id 4242 with error code 2.
		callPlatformApi(13, "not json", null);
		callPlatformApi(4242, "{}", null);
		// A direct errorHandler call passes its message to the game unchanged.
		GameAPI.errorHandler(7, "Login failed!");
		assertEquals(3, ShadowGameAPI.errors.size());
		assertEquals(5, ShadowGameAPI.errors.get(0)[0]);
		assertEquals(2, ShadowGameAPI.errors.get(1)[0]);
		assertEquals("Login failed!", ShadowGameAPI.errors.get(2)[1]);
	}
}
