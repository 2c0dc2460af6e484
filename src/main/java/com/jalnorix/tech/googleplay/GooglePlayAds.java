/*
 * Static helpers, driven from Unity, that manage one banner and a pipeline of interstitial ads,
 * posting all view work to the UI thread. A banner is created, shown, hidden or destroyed through
 * mCurrentAd. An interstitial is loaded into the loading slot by preloadInterstitial, moved to the
 * current slot by its Listener once loaded, and shown by showInterstitial. AD_UNIT_ID must be set
 * before preloading, and test devices must be added before requests are built.
 */
package com.jalnorix.tech.googleplay;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.atomic.AtomicReference;

public final class GooglePlayAds {

    public static String AD_UNIT_ID = null;

    /**
     * Shared by every request, so a test device added at any point is included in all requests
     * built afterwards.
     */
    private static final AdRequest.Builder BUILDER = new AdRequest.Builder();
    /**
     * Read and written only inside UI-thread runnables, so a plain static field suffices.
     */
    private static AdView mCurrentAd;
    /**
     * Atomic because showInterstitial reads it on the calling thread while the listener sets it
     * from ad callbacks.
     */
    private static AtomicReference<InterstitialAd> mCurrentInterstitial = new AtomicReference<InterstitialAd>();
    private static AtomicReference<InterstitialAd> mLoadingInterstitial = new AtomicReference<InterstitialAd>();

    public static void addTestDevice(String deviceId) {
        BUILDER.addTestDevice(deviceId);
    }

    public static void createAd(final String adUnitId, final boolean bottom) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new banner starts loading before the old one is hidden, removed and
                // destroyed; only the newest banner is tracked.
                AdView view = new AdView(UnityPlayer.currentActivity);
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setAdUnitId(adUnitId);
                view.setAdSize(AdSize.BANNER);
                view.loadAd(BUILDER.build());
                if (mCurrentAd != null) {
                    mCurrentAd.setVisibility(View.INVISIBLE);
                    ((ViewGroup) mCurrentAd.getParent()).removeView(mCurrentAd);
                    mCurrentAd.destroy();
                }
                mCurrentAd = view;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The banner spans the full width and sits at the bottom or top edge, overlaid on
                // the existing content.
                layoutParams.gravity = bottom ? Gravity.BOTTOM : Gravity.TOP;
                UnityPlayer.currentActivity.addContentView(mCurrentAd, layoutParams);
            }
        });
    }

    public static void destroyAd() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrentAd != null) {
                    mCurrentAd.setVisibility(View.INVISIBLE);
                    ((ViewGroup) mCurrentAd.getParent()).removeView(mCurrentAd);
                    mCurrentAd.destroy();
                    mCurrentAd = null;
                }
            }
        });
    }

    public static void hideAd() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrentAd != null) {
                    mCurrentAd.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public static void preloadInterstitial() {
        // Without an ad unit id the call does nothing.
        if (AD_UNIT_ID != null) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialAd ad = mLoadingInterstitial.get();

                    if (ad != null && !ad.isLoaded()) {
                        // Don't preload more than one at a time
                        return;
                    }

                    // When the slot holds an ad that has already loaded, that same object is given
                    // a new listener and loaded again instead of a new one being created.
                    if (ad == null) {
                        ad = new InterstitialAd(UnityPlayer.currentActivity);
                    }

                    mLoadingInterstitial.set(ad);

                    // The listener keeps a reference to the ad so it can detach itself
                    // once loading finishes or fails.
                    ad.setAdListener(new Listener(ad));
                    ad.setAdUnitId(GooglePlayAds.AD_UNIT_ID);
                    ad.loadAd(BUILDER.build());
                }
            });
        }
    }

    public static void showAd() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrentAd != null) {
                    mCurrentAd.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public static void showInterstitial(final boolean onlyOnce) {
        // Captured before posting, so the runnable shows the ad that was current at call time.
        final InterstitialAd ad = mCurrentInterstitial.get();
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad != null && ad.isLoaded()) {
                    // With onlyOnce, the slot is cleared only if it still holds this ad, so a
                    // newer ad the listener stored in the meantime survives for the next call.
                    if (onlyOnce) {
                        // Drop the ad so it isn't shown again
                        mCurrentInterstitial.compareAndSet(ad, null);
                    }
                    ad.show();
                }
            }
        });
    }

    /**
     * Bound to one ad; it detaches itself after the first load result so the ad no longer
     * references it.
     */
    private static class Listener extends AdListener {

        private InterstitialAd ad;

        public Listener(InterstitialAd forInterstitial) {
            ad = forInterstitial;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            mLoadingInterstitial.compareAndSet(ad, null);
            ad.setAdListener(null);
            ad = null;
        }

        @Override
        public void onAdLoaded() {
            // Promotes the ad only if it still occupies the loading slot; otherwise it is left
            // unused.
            if (mLoadingInterstitial.compareAndSet(ad, null)) {
                mCurrentInterstitial.set(ad);
            }
            ad.setAdListener(null);
            ad = null;
        }
    }
}
