/*
 * Tests Utilities in the launched game: opening links and sharing through started intents, and the
 * expansion folder check with its removal of other main files. It also covers the manifest version
 * name and the display diagonal under a fixed screen configuration.
 */
package com.zalrivik.bravelandwizardhh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.jalnorix.tech.util.Utilities;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class UtilitiesTest extends LaunchedGameTestCase {

    @Test
    public void opensAUrlOnlyWhenSomethingTakesIt() {
        assertTrue(Utilities.openUrl("https://example.com/"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/"), started.getData());

        // With activity checking on, an intent that nothing resolves fails to start, and openUrl
        // then reports false.
        shadowOf(app).checkActivities(true);
        assertFalse(Utilities.openUrl("https://example.com/"));
    }

    @Test
    public void sharesTextAndAnImage() {
        Utilities.share("/sdcard/shot.png", "look");
        // share starts a chooser; the SEND intent travels as the chooser's EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("look", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(new File("/sdcard/shot.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());

        Utilities.share(null, "text only");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertFalse(send.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void checksTheObbFolderAndRemovesOtherMainObbs() throws Exception {
        File current = obbFile("main.1." + app.getPackageName() + ".obb");
        File stale = obbFile("main.0." + app.getPackageName() + ".obb");
        // The folder exists but holds no current main file yet.
        assertEquals("Expansion File Not Found", Utilities.checkObb());
        assertTrue(current.createNewFile() && stale.createNewFile());
        // null means the check passed; the other main file was deleted on the way.
        assertNull(Utilities.checkObb());
        assertFalse(stale.exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("External Storage Not Mounted", Utilities.checkObb());
    }

    @Test
    public void givesTheManifestVersionName() {
        // 1.0 is the versionName in the test build's manifest.
        assertEquals("1.0", Utilities.getVersionString());
    }

    /**
     * xhdpi means density 2, so 360 x 640 dp give those pixels; hypot(2.25, 4) is about 4.59.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void measuresTheDisplayDiagonalInInches() {
        // 720 x 1280 pixels at 320 dpi: 2.25 x 4 inches.
        assertEquals(Math.hypot(2.25, 4), Utilities.getDisplayDiagonal(), 0.01);
    }
}
