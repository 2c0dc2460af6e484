/*
 * Lets CoreActivity's setup run in super.onCreate first, then gives the whole window to a
 * UnityPlayer constructed with this activity.
 */
package com.zalrivik.bravelandwizardhh;

import android.os.Bundle;

import com.jalnorix.tech.core.CoreActivity;
import com.unity3d.player.UnityPlayer;

/**
 * Starts the engine: its view is the whole content.
 */
public class UnityPlayerNativeActivity extends CoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new UnityPlayer(this));
    }
}
