/*
 * Tests the interstitial singleton: showing a loaded ad replaces it with a new loaded request, a
 * second show within a minute is refused and leaves the ad alone, and an ad that never loaded is
 * requested anew without showing.
 */
package com.pelnolin.nxtlevels.electric.screen.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InterestitialHandlerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private InterestitialHandler handler;

	@Before
	public void freshHandler() {
		// Clears the static instance so getInstance builds a new handler for each test.
		InterestitialHandler.mInterstitialHandler = null;
		handler = InterestitialHandler.getInstance();
	}

	@Test
	public void loadedInterstitialIsShownAtMostOncePerMinuteAndReplacedAfterEachShow() {
		InterstitialAd first = handler.getInterstitial(context);

		// Showing returns true and InterstitialAd.show marks the shown ad unloaded.
		assertTrue(handler.showInterstitial(context));
		assertFalse(first.isLoaded());
		InterstitialAd fresh = handler.mInterstitial;
		assertNotSame(first, fresh);
		assertTrue(fresh.isLoaded());

		// Inside the minute since the last show, nothing is shown and the loaded ad stays as it
		// was.
		assertFalse(handler.showInterstitial(context));
		assertSame(fresh, handler.mInterstitial);
		assertTrue(fresh.isLoaded());

		// showTime is private, so reflection back-dates it by 60 000 ms, which lets the next show
		// through.
		ReflectionHelpers.setField(handler, "showTime", System.currentTimeMillis() - 60 * 1000);
		assertTrue(handler.showInterstitial(context));
		assertFalse(fresh.isLoaded());
	}

	@Test
	public void interstitialNotLoadedIsRequestedAgainAndNothingShows() {
		// loadAd is never called on this ad, so isLoaded is false.
		InterstitialAd pending = new InterstitialAd(context);
		handler.mInterstitial = pending;

		assertFalse(handler.showInterstitial(context));
		assertNotSame(pending, handler.mInterstitial);
		assertTrue(handler.mInterstitial.isLoaded());
	}
}
