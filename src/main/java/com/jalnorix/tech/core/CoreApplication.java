/*
 * Publishes the application object through a static field once constructed, so getContext works
 * without a Context.
 */
package com.jalnorix.tech.core;

import android.app.Application;

public class CoreApplication extends Application {

    private static Application instance;

    public CoreApplication() {
        instance = this;
    }

    public static Application getContext() {
        return instance;
    }
}
