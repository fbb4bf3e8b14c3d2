/*
 * Tests the GDT ad plug-in through its Unity entry points on an xxhdpi 360×640 dp screen. Results
 * come from three places: messages to the AdsController object, the interstitial Dialog that
 * Robolectric records, and private fields of the singleton read by reflection. It covers the
 * manual and preload interstitial modes, banner placement and hiding, closing all ads from a
 * non-main thread, and dp/px conversion.
 */
package com.dorribex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.dorribex.PluginTest;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Fixes the density at 3, which the pixel values asserted below depend on.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GDTServiceTest extends PluginTest {

	private static Object field(String name) throws Exception {
		Field field = GDTService.class.getDeclaredField(name);
		field.setAccessible(true);
		// Reading a field creates the singleton if none exists yet.
		return field.get(GDTService.ShareInstance());
	}

	private static View banner() throws Exception {
		// Drains the looper first so the UI work posted by the entry point has run before bannerAD
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return (View) field("bannerAD");
	}

	private static int count(String message) {
		int n = 0;
		// Reads a copy, since messages may arrive from other threads during the count.
		for (String m : UnityPlayer.messages.toArray(new String[0])) {
			n += m.equals(message) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void manualModeShowsInterstitialOnArrivalAndReportsClose() throws Exception {
		// With false the interstitial isn't preloaded; showing it returns true at once, and the ad
		// is displayed when it arrives.
		GDTService.Unity_initAds(false);
		assertTrue(GDTService.Unity_showInterstitialAd());
		awaitMessage("AdsController AdsLoadSuccessMessage interstitial");
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.dismiss();
		awaitMessage("AdsController AdsCloseMessage interstitial");
	}

	@Test
	public void preloadModeLoadsAtOnceAndShowsOnlyWhenAsked() throws Exception {
		GDTService.Unity_initAds(true);
		// With preloading, a show before the ad has arrived returns false and opens no dialog.
		assertFalse(GDTService.Unity_showInterstitialAd());
		awaitMessage("AdsController AdsLoadSuccessMessage interstitial");
		assertNull(ShadowDialog.getLatestDialog());
		boolean[] shown = new boolean[1];
		// Called from another thread, as Unity's script thread would call it; the result goes
		// through an array because the lambda can only capture an effectively final variable.
		Thread unity = new Thread(() -> shown[0] = GDTService.Unity_showInterstitialAd());
		unity.start();
		unity.join();
		assertTrue(shown[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void bannerAtBottomIsFetchedOnlyUntilOneArrives() throws Exception {
		GDTService.Unity_showBanner();
		View banner = banner();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(1549, ((LinearLayout.LayoutParams) banner.getLayoutParams()).topMargin);
		// Two load messages after the first show; the two later calls below add only one more,
		// three in all.
		assertEquals(2, count("AdsController AdsLoadSuccessMessage banner"));
		GDTService.Unity_showBanner();
		GDTService.ShareInstance().showBanner1();
		assertEquals(1549, ((LinearLayout.LayoutParams) banner().getLayoutParams()).topMargin);
		assertEquals(3, count("AdsController AdsLoadSuccessMessage banner"));
	}

	@Test
	public void bannerAtPositionThenHidden() throws Exception {
		GDTService.Unity_showBannerWithPosition("0", "300");
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner().getLayoutParams();
		assertEquals(0, params.leftMargin);
		assertEquals(300, params.topMargin);
		assertEquals(View.VISIBLE, banner().getVisibility());
		GDTService.Unity_closeBanner();
		assertEquals(View.GONE, banner().getVisibility());
		awaitMessage("AdsController AdsCloseMessage banner");
		// A non-numeric coordinate fails while it is parsed.
		assertThrows(NumberFormatException.class, () -> GDTService.Unity_showBannerWithPosition("left", "300"));
	}

	@Test
	public void closeAllAdsFromUnityThreadHidesBannerAndStopsInterstitial() throws Exception {
		// Run from a thread other than the main one, as Unity calls it.
		Thread unity = new Thread(GDTService::Unity_closeAllAds);
		unity.start();
		unity.join();
		assertEquals(View.GONE, banner().getVisibility());
		awaitMessage("AdsController AdsCloseMessage banner");
		// After closing all ads the interstitial field is null; a show still returns true but
		// opens no dialog.
		assertNull(field("iad"));
		assertTrue(GDTService.Unity_showInterstitialAd());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void convertsDpAndPxRounded() {
		// At density 3: 50 × 3 = 150, and 100 / 3 = 33.3, rounded to 33.
		assertEquals(150, GDTService.dip2px(activity, 50));
		assertEquals(33, GDTService.px2dip(activity, 100));
	}
}
