package com.google.android.vending.licensing;

/**
 * Stand-in for Google's licensing library: the answers of a licence check.
 */
public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
