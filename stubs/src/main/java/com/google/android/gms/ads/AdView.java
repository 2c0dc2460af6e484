package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for Google's ad SDK (not served here): a plain banner view of its ad size. With no
 * ad server it shows no creative; what it is asked to do is logged under the tag "Ads".
 */
public class AdView extends View {

    private String mAdUnitId;
    private AdSize mAdSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mAdSize.getWidthInPixels(getContext()), widthMeasureSpec),
                resolveSize(mAdSize.getHeightInPixels(getContext()), heightMeasureSpec));
    }

    /**
     * Only logs; the SDK's loadAd fetches an ad and reports to an AdListener, which this stub
     * cannot take.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner " + mAdUnitId + " " + mAdSize + " loads " + request);
    }

    public void destroy() {
        Log.i("Ads", "banner " + mAdUnitId + " destroyed");
    }
}
