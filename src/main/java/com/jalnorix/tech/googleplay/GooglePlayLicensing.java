/*
 * Runs a Play licensing check asynchronously and reports the outcome to Unity by id. checkLicense
 * returns an id straight away. When the checker calls back, a CheckResult is stored under that id
 * and the id is sent to the Unity object, after which getCheckLicenseResult takes the result out.
 * BASE64_PUBLIC_KEY and SALT must be set first; the downloader service reads the same fields.
 */
package com.jalnorix.tech.googleplay;

import android.content.Context;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.jalnorix.tech.core.UnityCallbackManager;
import com.unity3d.player.UnityPlayer;

public final class GooglePlayLicensing {
    public static final String UNITY_OBJECT = "PPGooglePlayLicensingManager";

    public static String BASE64_PUBLIC_KEY = null;
    public static byte[] SALT = null;

    public static String checkLicense() {
        Context context = UnityPlayer.currentActivity;
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        LicenseChecker checker = new LicenseChecker(
                context,
                new ServerManagedPolicy(
                        context,
                        new AESObfuscator(SALT, context.getPackageName(), deviceId)),
                BASE64_PUBLIC_KEY);
        // Acquired before the check starts so the callback, which may fire later, already carries
        // the id.
        String id = UnityCallbackManager.getInstance().acquireNewId();
        checker.checkAccess(new CheckResultCallback(id));
        return id;
    }

    public static Object getCheckLicenseResult(String id) {
        // Removes the stored result, so it can be taken only once; returns null until a callback
        // has fired.
        return UnityCallbackManager.getInstance().recoverData(id);
    }

    @SuppressWarnings("UnusedDeclaration")
    private static final class CheckResult {
        public boolean allow;
        public int errorCode;
    }

    private static final class CheckResultCallback implements LicenseCheckerCallback {

        private String notificationId;

        public CheckResultCallback(String id) {
            notificationId = id;
        }

        @Override
        public void allow(int reason) {
            CheckResult result = new CheckResult();
            result.allow = true;
            UnityCallbackManager.getInstance().notifyUnityObject(
                    UNITY_OBJECT, "_PPGooglePlay_Callback_LicensingCheck", notificationId, result);
        }

        @Override
        public void applicationError(int errorCode) {
            CheckResult result = new CheckResult();
            result.errorCode = errorCode;
            UnityCallbackManager.getInstance().notifyUnityObject(
                    UNITY_OBJECT, "_PPGooglePlay_Callback_LicensingCheck", notificationId, result);
        }

        @Override
        public void dontAllow(int reason) {
            CheckResult result = new CheckResult();
            result.allow = false;
            UnityCallbackManager.getInstance().notifyUnityObject(
                    UNITY_OBJECT, "_PPGooglePlay_Callback_LicensingCheck", notificationId, result);
        }
    }
}
