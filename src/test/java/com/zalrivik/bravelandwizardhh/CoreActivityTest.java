/*
 * Tests the core activity's duties on the UnityPlayerActivity that LaunchedGameTestCase launches.
 * The engine view fills the content, and the engine and application contexts point back at it.
 * Immersive flags come back after a pause and resume. Results reach the processor that claims
 * them, and registered processors outlive a save and restore through a Parcel.
 */
package com.zalrivik.bravelandwizardhh;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorix.tech.core.CoreApplication;
import com.jalnorix.tech.core.PluginActivityResultProcessor;
import com.jalnorix.tech.core.UnityPluginFacade;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.Serializable;

import static org.robolectric.Shadows.shadowOf;

public class CoreActivityTest extends LaunchedGameTestCase {

    /** A plug-in's processor: claims request code 7 and counts what it claimed. */
    public static class Claims7 implements PluginActivityResultProcessor, Serializable {
        /**
         * Counts only results with request code 7; the restore test sets it to 3 and expects 3
         * back from the restored activity.
         */
        int claimed;

        @Override
        public boolean processResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            if (requestCode != 7) {
                return false;
            }
            claimed++;
            return true;
        }
    }

    @Test
    public void startsTheEngineAsTheContent() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(app, CoreApplication.getContext());
        controller.pause();
        // Clearing the flags while paused shows that resume sets them again rather than keeping
        // what was there.
        content.setSystemUiVisibility(0);
        controller.resume();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, content.getSystemUiVisibility());
    }

    @Test
    public void resultsGoToTheProcessorThatClaimsThem() {
        UnityPluginFacade facade = activity;
        Claims7 processor = facade.registerActivityResultProcessor(Claims7.class);
        // Registration is keyed by class: a second call returns the same instance, not a new one.
        assertSame(processor, facade.registerActivityResultProcessor(Claims7.class));

        Intent request = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(request, 7);
        // The shadow delivers the result as if the picked activity had returned, so it passes
        // through the activity's result handling to the processor.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        // An unclaimed result falls through to the default handling.
        activity.startActivityForResult(request, 8);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        // Request 8 was offered to the processor too but refused, so only the code-7 result was
        // counted.
        assertEquals(1, processor.claimed);
    }

    @Test
    public void theFacadeSurvivesSaveAndRestore() {
        activity.registerActivityResultProcessor(Claims7.class).claimed = 3;
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // Writing the Bundle to a Parcel and reading it back forces real marshalling, so state
        // kept only as live references would not survive.
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());

        // setup(restored) hands the Bundle to a fresh activity's onCreate as savedInstanceState.
        UnityPlayerActivity again = Robolectric.buildActivity(UnityPlayerActivity.class).setup(restored).get();
        assertEquals(3, again.registerActivityResultProcessor(Claims7.class).claimed);
    }
}
