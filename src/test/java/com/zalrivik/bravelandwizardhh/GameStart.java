/*
 * Smoke run, not an assertion test: it boots the game under Robolectric and calls the utility,
 * expansion, licensing and ad entry points in the order the scripts would. It leaves the console
 * output for a person to read.
 */
package com.zalrivik.bravelandwizardhh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.jalnorix.tech.googleplay.GooglePlayAds;
import com.jalnorix.tech.googleplay.GooglePlayLicensing;
import com.jalnorix.tech.googleplay.ObbDownloader;
import com.jalnorix.tech.util.Utilities;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: Android launches the game, then this plays the game scripts' part at boot and
 * prints what comes back. Run with: mvn -B test -Dtest=GameStart
 */
public class GameStart extends LaunchedGameTestCase {

    @Test
    public void boot() {
        // Mounted storage lets checkObb and the expansion check look at the folder instead of
        // reporting an unmounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.out.println("version: " + Utilities.getVersionString());
        System.out.println("display diagonal: " + Utilities.getDisplayDiagonal() + " in");
        System.out.println("OBB folder: " + Utilities.checkObb());
        System.out.println("OBB valid: " + new ObbDownloader().check());

        GooglePlayLicensing.BASE64_PUBLIC_KEY = "key";
        GooglePlayLicensing.SALT = new byte[] {1, 2, 3};
        String id = GooglePlayLicensing.checkLicense();
        System.out.println("licence check id: " + id);
        GooglePlayAds.createAd("banner-unit", true);
        // Runs the work posted to the main thread, including the licence callback, before its
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getCheckLicenseResult hands a result out only once, so this read consumes it.
        System.out.println("licence result recovered: " + (GooglePlayLicensing.getCheckLicenseResult(id) != null));
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("banner: " + content.getChildAt(content.getChildCount() - 1));
        for (String message : logged("Unity")) {
            System.out.println("to Unity: " + message);
        }
    }
}
