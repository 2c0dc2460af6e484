package com.jalnorix.tech.googleplay;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
