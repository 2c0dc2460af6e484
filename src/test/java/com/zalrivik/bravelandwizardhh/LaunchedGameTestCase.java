/*
 * Base for the game's Robolectric tests. Before each test it builds and fully starts a
 * UnityPlayerActivity and keeps its controller, the instance and the application. It offers
 * helpers to make files in the expansion folder and to read log lines back by tag.
 */
package com.zalrivik.bravelandwizardhh;

import android.app.Application;
import android.os.Environment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Launches the game as Android does; the tests then play the game scripts' part.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedGameTestCase {

    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;
    protected Application app;

    @Before
    public void launch() {
        // setup() runs create, start and resume and makes the activity visible, as a real launch
        // does.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        app = RuntimeEnvironment.getApplication();
    }

    /** A file in the expansion folder, which is made; external storage is mounted. */
    protected File obbFile(String name) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName());
        // mkdirs gives false when the folder already exists, which is fine here.
        folder.mkdirs();
        return new File(folder, name);
    }

    /** What was logged under a tag: under "Unity", the messages to the game's scripts as "Object.method(message)". */
    protected static List<String> logged(String tag) {
        List<String> messages = new ArrayList<String>();
        // Robolectric clears its log between tests, so this sees only what the current test
        // logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
