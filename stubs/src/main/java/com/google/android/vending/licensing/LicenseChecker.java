package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google's licensing library and its licence server, which can't be reached
 * here: every check is refused, on the main thread.
 */
public class LicenseChecker {

    private static final int NOT_LICENSED = 0x0231;

    /**
     * Ignores every argument; the library decodes the key and throws if malformed.
     */
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {}

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(NOT_LICENSED);
            }
        });
    }
}
