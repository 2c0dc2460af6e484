/*
 * Exercises ObbDownloader with the downloader library classes. It checks the main expansion file's
 * size and hash, and that a download starts the service and relays state and progress to the
 * scripts. It also covers binding and unbinding, the alarm receiver, and restart, which schedules
 * a relaunch alarm and exits.
 */
package com.zalrivik.bravelandwizardhh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.jalnorix.tech.core.UnityCallbackManager;
import com.jalnorix.tech.googleplay.GooglePlayLicensing;
import com.jalnorix.tech.googleplay.ObbDownloader;
import com.jalnorix.tech.googleplay.ObbDownloaderAlarmReceiver;
import com.jalnorix.tech.googleplay.ObbDownloaderService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;

public class ObbDownloaderTest extends LaunchedGameTestCase {

    /**
     * Version code 1 is taken as current, as in UtilitiesTest, where main.0 is the outdated file.
     */
    private File mainObb() {
        return obbFile("main.1." + app.getPackageName() + ".obb");
    }

    private static void write(File file, String content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
    }

    @Test
    public void acceptsOnlyAMainObbOfTheExpectedSizeAndHash() throws Exception {
        // 9 is the UTF-8 byte length of "expansion", so only that content matches both size and
        // hash.
        GooglePlayObbConfig.OBB_SIZE = 9;
        GooglePlayObbConfig.OBB_HASH = "1180a13c0273c83a6e0b2dcd9a7a6f62"; // MD5 of "expansion"
        File obb = mainObb();
        assertFalse(new ObbDownloader().check());

        write(obb, "expansion");
        assertTrue(new ObbDownloader().check());

        // 8 bytes, one short of OBB_SIZE.
        write(obb, "expansio");
        assertFalse(new ObbDownloader().check());
        assertTrue("a short file is kept", obb.exists());

        // 10 bytes, one over OBB_SIZE.
        write(obb, "expansion!");
        assertFalse(new ObbDownloader().check());
        assertFalse("an oversized file is deleted", obb.exists());

        // 9 bytes, the right size, but a different MD5 because of the capital E.
        write(obb, "Expansion");
        assertFalse(new ObbDownloader().check());
        assertFalse("a mismatching file is deleted", obb.exists());
    }

    @Test
    public void downloadsOnlyWithoutTheObbAndReportsTheState() throws Exception {
        GooglePlayLicensing.BASE64_PUBLIC_KEY = "key";
        GooglePlayLicensing.SALT = new byte[] {1, 2, 3};
        // The service is created up front and its binder registered, so binds from ObbDownloader
        // reach this instance.
        ServiceController<ObbDownloaderService> service = Robolectric.buildService(ObbDownloaderService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ObbDownloaderService.class), service.get().onBind(null));
        ObbDownloader downloader = new ObbDownloader();
        // With no main file, DownloaderClientMarshaller starts the service.
        mainObb().delete();

        downloader.download();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ObbDownloaderService.class.getName(), started.getComponent().getClassName());
        // Running the start command and then the looper lets the service's state message reach the
        // client.
        service.withIntent(started).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // 15 is IDownloaderClient.STATE_FAILED_UNLICENSED.
        assertTrue(logged("Unity").contains("PPGooglePlayObbDownloader._PPGooglePlay_Callback_DownloadStateChanged(15)"));

        DownloadProgressInfo progress = new DownloadProgressInfo(100, 40, 6, 10f);
        downloader.onDownloadProgress(progress);
        // The regex keeps what lies between the last message's parentheses: for "X.Y(4)" it yields
        // "4", the id the progress object was stored under.
        String id = logged("Unity").get(logged("Unity").size() - 1).replaceAll(".*\\((.*)\\)", "$1");
        // The very same object comes back, not a copy.
        assertSame(progress, UnityCallbackManager.getInstance().recoverData(id));

        downloader.disconnect();
        // Unbinding and then binding again each leave one connection in the shadow's lists.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        downloader.connect();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        shadowOf(app).clearStartedServices(); // binding is listed as a start too
        new ObbDownloaderAlarmReceiver().onReceive(app, new Intent());
        assertNotNull("the alarm starts the service again", shadowOf(app).getNextStartedService());

        shadowOf(app).clearStartedServices();
        // Once the main file exists, neither download nor the alarm starts the service.
        write(mainObb(), "expansion");
        downloader.download();
        new ObbDownloaderAlarmReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void restartSetsTheRelaunchAlarmBeforeExiting() {
        long before = System.currentTimeMillis();
        // checkExit turns System.exit into an exception so the test process lives on;
        // checkPermission allows everything else, including removing this manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {}

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            new ObbDownloader().restart();
            fail("the process should exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm must fire 100 ms after the call, plus at most the time the call took: if it
        // took 30 ms, the trigger lies 100 to 130 ms after before.
        long delay = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() - before;
        assertTrue(delay >= 100 && delay <= System.currentTimeMillis() - before + 100);
    }
}
