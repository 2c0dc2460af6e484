/*
 * Plug-ins implement this to be offered the host activity's results; CoreActivityTest registers
 * one through UnityPluginFacade that claims request code 7.
 */
package com.jalnorix.tech.core;

import android.app.Activity;
import android.content.Intent;

/**
 * Implemented by other plug-ins; returns true when it has consumed the result.
 */
public interface PluginActivityResultProcessor {

    boolean processResult(Activity activity, int requestCode, int resultCode, Intent intent);
}
