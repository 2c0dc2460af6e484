/*
 * Drives GooglePlayAds through the launched activity and reads back the lines logged under "Ads"
 * and how banner views sit in the content frame. Banners replace one another, and interstitials
 * load once and are shown according to the showInterstitial flag.
 */
package com.zalrivik.bravelandwizardhh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.jalnorix.tech.googleplay.GooglePlayAds;

import org.junit.Test;

import java.util.Collections;

public class GooglePlayAdsTest extends LaunchedGameTestCase {

    /**
     * Banners are appended to the content view, so the last child is the most recently created
     * one.
     */
    private AdView newestBanner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (AdView) content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Assumes the banner sits in the FrameLayout content with FrameLayout.LayoutParams; any other
     * parent would fail the cast.
     */
    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    @Test
    public void showsHidesAndReplacesTheBanner() {
        GooglePlayAds.addTestDevice("device-1");
        GooglePlayAds.createAd("unit", true);
        AdView bottom = newestBanner();
        assertEquals(Gravity.BOTTOM, gravity(bottom));
        // 320x50 is AdSize.BANNER's text, and the device is listed only because it was added
        // before createAd.
        assertTrue(logged("Ads").contains("banner unit 320x50 loads request for test devices [device-1]"));

        GooglePlayAds.createAd("unit", false);
        AdView top = newestBanner();
        assertEquals(Gravity.TOP, gravity(top));
        // A second createAd hides and destroys the old banner, which stays in the frame but
        // invisible.
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        assertTrue(logged("Ads").contains("banner unit destroyed"));

        GooglePlayAds.hideAd();
        assertEquals(View.INVISIBLE, top.getVisibility());
        GooglePlayAds.showAd();
        assertEquals(View.VISIBLE, top.getVisibility());
        GooglePlayAds.destroyAd();
        GooglePlayAds.showAd();
        assertEquals(View.INVISIBLE, top.getVisibility());
    }

    @Test
    public void loadsOneInterstitialAtATimeAndShowsIt() {
        GooglePlayAds.AD_UNIT_ID = null;
        GooglePlayAds.preloadInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Ads").isEmpty());

        GooglePlayAds.AD_UNIT_ID = "inter";
        GooglePlayAds.preloadInterstitial();
        // Two preloads before the looper runs give one load, so a load already in flight is not
        // repeated.
        GooglePlayAds.preloadInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logged("Ads").size());

        GooglePlayAds.showInterstitial(true);
        // With true, one load is shown once: the second call adds no show.
        GooglePlayAds.showInterstitial(true);
        assertEquals(1, Collections.frequency(logged("Ads"), "interstitial inter shown"));

        GooglePlayAds.preloadInterstitial();
        shadowOf(Looper.getMainLooper()).idle();
        GooglePlayAds.showInterstitial(false);
        // With false, both calls show from the single preload above, taking the count from 1 to 3.
        GooglePlayAds.showInterstitial(false);
        assertEquals(3, Collections.frequency(logged("Ads"), "interstitial inter shown"));
    }
}
