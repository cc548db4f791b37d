/*
 * Drives the Google Play build's Facebook social web view through callPlatformApi and checks what
 * its rcallback: links do. open() starts a ChannelActivity with a GoogleService, sends code 9015
 * to load a URL, and returns the first RWebView that views() finds in the decor. follow() hands a
 * link straight to that view's WebViewClient, as if the page had navigated there. Results are read
 * from ShadowGameAPI's recorded responses, Robolectric's latest dialog, and the decor's children.
 */
package com.cyverex.facebook;

import static com.cyverex.gameapi.GameAPI.callPlatformApi;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.cyverex.gameapi.ChannelActivity;
import com.cyverex.gameapi.ShadowGameAPI;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.googleplay.GoogleService;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Facebook social view of a build with Facebook (the Google Play build), through the game's entry. */
@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest {
	/**
	 * Window decor of the activity that open() last started; views() reads it, so open() must run
	 * first.
	 */
	ViewGroup decor;

	/** Starts the build and opens the social view; returns it. */
	RWebView open() {
		// With the Play billing bind unbindable, the build starts without a Play store.
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		decor = (ViewGroup) ChannelActivity.start(new GoogleService()).getWindow().getDecorView();
		callPlatformApi(9015, "{\"url\":\"http://example.org/social\"}", null);
		// Taken to be the social view because it is the first RWebView child of the decor.
		RWebView view = views().get(0);
		assertEquals("http://example.org/social", shadowOf(view).getLastLoadedUrl());
		return view;
	}

	/**
	 * Searches only the decor's direct children, in child order; a view nested deeper is not
	 * found.
	 */
	List<RWebView> views() {
		List<RWebView> found = new ArrayList<>();
		for (int i = 0; i < decor.getChildCount(); i++) {
			if (decor.getChildAt(i) instanceof RWebView) found.add((RWebView) decor.getChildAt(i));
		}
		return found;
	}

	/**
	 * Calls shouldOverrideUrlLoading on the client Robolectric recorded, so no page load is
	 * needed; its return value is ignored.
	 */
	static void follow(RWebView view, String link) {
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
	}

	@Test
	public void shareAndRewardLinksAnswerTheGame() throws Exception {
		RWebView view = open();
		follow(view, "rcallback:facebookshare");
		// A share link answers the game with code 0 under 9015, the same code that opened the
		// view.
		assertEquals("{\"code\":0}", ShadowGameAPI.last(9015).toString());
		follow(view, "rcallback:getinvitereward:2");
		// The number after the last colon comes back, as a string, in rewardIndex under code 9016.
		assertEquals("2", ShadowGameAPI.last(9016).getJSONObject("data").getString("rewardIndex"));
	}

	@Test
	public void appRequestLinkSignsInAndInvitesTheUidsWithTheDecodedMessage() {
		// With no active session and no account, the first app request cannot sign in.
		Session.setActiveSession(null);
		Session.setAccount(null);
		RWebView view = open();
		follow(view, "rcallback:facebookapprequest:u1,u2:Come%20play"); // sign-in fails: nothing sent
		assertNull(ShadowDialog.getLatestDialog());
		// Once an account is set, the same link signs in and shows the request dialog.
		Session.setAccount("fb-4410021");
		follow(view, "rcallback:facebookapprequest:u1,u2:Come%20play");
		WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
		// The uid list is passed through as one comma-separated "to" value, and the %20 in the
		// message is URL-decoded to a space.
		assertEquals("u1,u2", dialog.getParameters().getString("to"));
		assertEquals("Come play", dialog.getParameters().getString("message"));
		Session.setAccount(null); // the open session is kept
		// This request needs no account, so the session opened by the sign-in above is reused.
		follow(view, "rcallback:facebookapprequest:u3:Hi");
		assertEquals("u3", ((WebDialog) ShadowDialog.getLatestDialog()).getParameters().getString("to"));
		follow(view, "rcallback:facebookapprequest:u5:"); // no message
		// An empty last field still yields a dialog addressed to u5.
		assertEquals("u5", ((WebDialog) ShadowDialog.getLatestDialog()).getParameters().getString("to"));
	}

	@Test
	public void homepageOpensASecondViewWithItsCloseButtonAndCloseLinksClose() {
		RWebView social = open();
		// The homepage URL is URL-encoded so its colons don't split the rcallback fields; the
		// second view loads the decoded form.
		follow(social, "rcallback:facebookhomepage:http%3A%2F%2Fexample.org%2Fme");
		RWebView home = views().get(1);
		assertEquals("http://example.org/me", shadowOf(home).getLastLoadedUrl());
		// The close button is the first child of the view's first child; here it is visible.
		assertEquals(View.VISIBLE, ((ViewGroup) home.getChildAt(0)).getChildAt(0).getVisibility());
		follow(home, "rcallback:closewebview");
		// closewebview removes only the view it came from, leaving the social view as the sole
		// RWebView.
		assertEquals(List.of(social), views());
		callPlatformApi(122, "{}", null); // removeWebView
		assertTrue(views().isEmpty());
	}
}
