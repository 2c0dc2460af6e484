/*
 * Covers a refused licence. After the main looper runs, the id goes to the licensing manager's
 * callback, the stored result has allow false, and a second recover gives null.
 */
package com.zalrivik.bravelandwizardhh;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnorix.tech.googleplay.GooglePlayLicensing;

import org.junit.Test;

import java.lang.reflect.Field;

public class GooglePlayLicensingTest extends LaunchedGameTestCase {

    @Test
    public void reportsTheRefusedLicenceOnce() throws Exception {
        GooglePlayLicensing.BASE64_PUBLIC_KEY = "key";
        GooglePlayLicensing.SALT = new byte[] {1, 2, 3};
        String id = GooglePlayLicensing.checkLicense();
        assertNotNull(id);

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("Unity").contains("PPGooglePlayLicensingManager._PPGooglePlay_Callback_LicensingCheck(" + id + ")"));
        Object result = GooglePlayLicensing.getCheckLicenseResult(id);
        // The result's class is not imported here, so its public allow field is read by
        // reflection.
        Field allow = result.getClass().getField("allow");
        allow.setAccessible(true);
        assertFalse(allow.getBoolean(result));
        assertNull(GooglePlayLicensing.getCheckLicenseResult(id));
    }
}
