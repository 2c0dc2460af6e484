package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for Google's ad SDK (not served here): with no ad server, a load for a unit id
 * succeeds on the main thread and one without fails; show() logs under the tag "Ads".
 */
public class InterstitialAd {

    private static final int ERROR_CODE_INVALID_REQUEST = 1;

    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    /**
     * The context is ignored here, unlike in the SDK.
     */
    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void loadAd(final AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("Ads", "interstitial " + mAdUnitId + " loads " + request);
                mLoaded = !TextUtils.isEmpty(mAdUnitId);
                if (mAdListener == null) {
                    return;
                }
                if (mLoaded) {
                    mAdListener.onAdLoaded();
                } else {
                    mAdListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    /**
     * Only logs; the SDK shows the ad full screen.
     */
    public void show() {
        Log.i("Ads", "interstitial " + mAdUnitId + " shown");
    }
}
