package com.google.android.gms.ads;

/**
 * Stand-in for Google's ad SDK (not served here): what an ad tells its listener.
 */
public class AdListener {

    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}
}
