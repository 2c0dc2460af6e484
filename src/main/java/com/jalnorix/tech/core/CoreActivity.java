/*
 * Hosts the native player and routes activity results to plugin processors held in a lazily
 * created facade. The facade is saved into the instance-state bundle and restored from it, so
 * registered processors outlive recreation of the activity. Results that no processor claims fall
 * through to the default handling, and each resume reapplies immersive full-screen flags.
 */
package com.jalnorix.tech.core;

import android.app.NativeActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

/**
 * This class provides everything essential for PP plugins to work.
 */
public class CoreActivity extends NativeActivity implements UnityPluginFacade {

    /**
     * Stays null until the first registration, or until a restore finds a saved facade.
     */
    private UnityPluginFacadeImpl mUnityPluginFacade;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // With no facade, or when every processor returns false, the result goes to the
        // superclass.
        if ((mUnityPluginFacade == null) ||
            !mUnityPluginFacade.processActivityResult(this, requestCode, resultCode, intent)) {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only replaces the field when the bundle holds a facade saved under PARCEL_ID.
        UnityPluginFacadeImpl facade = savedInstanceState.getParcelable(UnityPluginFacadeImpl.PARCEL_ID);
        if (facade != null) {
            mUnityPluginFacade = facade;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Immersive-sticky needs KitKat; the flags are reapplied on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive screen
            findViewById(android.R.id.content).setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mUnityPluginFacade != null) {
            outState.putParcelable(UnityPluginFacadeImpl.PARCEL_ID, mUnityPluginFacade);
        }
    }

    @Override
    public <T extends PluginActivityResultProcessor> T registerActivityResultProcessor(Class<T> processor) {
        if (mUnityPluginFacade == null) {
            mUnityPluginFacade = new UnityPluginFacadeImpl();
        }
        return mUnityPluginFacade.registerActivityResultProcessor(processor);
    }
}
