package com.google.android.gms.ads;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Google's ad SDK (not served here): a request carries the test devices.
 */
public final class AdRequest {

    /**
     * Keeps only test device IDs; the SDK's request also carries keywords and extras.
     */
    private final Set<String> mTestDevices;

    private AdRequest(Set<String> testDevices) {
        mTestDevices = testDevices;
    }

    @Override
    public String toString() {
        return "request for test devices " + mTestDevices;
    }

    public static final class Builder {

        private final Set<String> mTestDevices = new LinkedHashSet<String>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new LinkedHashSet<String>(mTestDevices));
        }
    }
}
