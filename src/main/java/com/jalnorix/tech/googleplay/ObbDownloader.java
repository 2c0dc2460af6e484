/*
 * Checks and fetches the app's main expansion file for the current version code. The constructor
 * optionally reads an expected size and hash from a config class found by reflection. check()
 * locates the expected file and verifyObb tests it against them, deleting files that are too long
 * or whose hash is wrong. download() starts ObbDownloaderService when the library reports a
 * download is needed and connects a client stub, after which the service's progress and state
 * callbacks are forwarded to a Unity object. restart() schedules the activity to relaunch and ends
 * the process.
 */
package com.jalnorix.tech.googleplay;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.jalnorix.tech.core.UnityCallbackManager;
import com.jalnorix.tech.util.Utilities;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ObbDownloader implements IDownloaderClient {

    /**
     * Set when the service connects; it is handed this client's messenger so the service can
     * report back.
     */
    private IDownloaderService mRemoteService;
    /**
     * Exists only after download() found a download was required, so connect and disconnect depend
     * on that call coming first.
     */
    private IStub mDownloaderClientStub;

    /**
     * Expected size in bytes; 0 when unset, which skips the size check.
     */
    private long mObbSize;
    /**
     * Expected lowercase hex MD5; null or empty skips the hash check.
     */
    private String mObbHash;

    /**
     * Needs UnityPlayer.currentActivity to be set, since the config class name is derived from its
     * package.
     */
    public ObbDownloader() {
        String packageName = UnityPlayer.currentActivity.getPackageName();
        Class config = null;

        try {
            // For package com.example.app this loads com.example.app.GooglePlayObbConfig.
            config = Class.forName(packageName + ".GooglePlayObbConfig");
        } catch (ClassNotFoundException e) {
            // The config class is optional
        }

        //
        // If we could find the config class, let's read the options from it
        //

        if (config != null) {
            try {
                Field f = config.getField("OBB_SIZE");
                // Both fields are read as statics, hence the null receiver; a missing field leaves
                // the default.
                mObbSize = f.getLong(null);
            } catch (NoSuchFieldException e) {
                // Optional field
            } catch (IllegalAccessException e) {
                // Optional field
            }

            try {
                Field f = config.getField("OBB_HASH");
                mObbHash = (String) f.get(null);
            } catch (NoSuchFieldException e) {
                // Optional field
            } catch (IllegalAccessException e) {
                // Optional field
            }
        }
    }

    /**
     * Depth-first search of the view tree that returns the first UnityPlayer met, or null.
     */
    private UnityPlayer findPlayer(View view) {
        if (view == null) return null;
        if (view instanceof UnityPlayer) {
            return (UnityPlayer) view;
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            UnityPlayer result = null;
            for (int index = 0; index < group.getChildCount(); index += 1) {
                result = findPlayer(group.getChildAt(index));
                if (result != null) return result;
            }
        }
        return null;
    }

    private boolean verifyObb(File obbFile) {
        Activity activity = UnityPlayer.currentActivity;
        if (mObbSize > 0L) {
            long length = obbFile.length();
            // Only a file longer than expected is deleted, and the media scanner is told so the
            // removal becomes visible. For example, when 1000 bytes are expected, a 1200-byte file
            // is deleted and rejected, while an 800-byte file is kept but still rejected.
            if (length > mObbSize) {
                if (obbFile.delete()) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(obbFile));
                    activity.sendBroadcast(intent);
                }
            }
            if (length != mObbSize) return false;
        }
        if (!TextUtils.isEmpty(mObbHash)) {
            byte[] signature = null;
            try (FileInputStream in = new FileInputStream(obbFile)) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // Only the tail of the file is hashed
                long cutoff = 65558L;
                long length = obbFile.length();
                // Skips to the last 65558 bytes, or to the start of a shorter file: a 100000-byte
                // file skips 34442 bytes, a 1000-byte file skips none.
                in.skip(length - Math.min(length, cutoff));
                byte[] buffer = new byte[1024];
                int read = 0;
                while (read != -1) {
                    read = in.read(buffer);
                    if (read != -1)
                        md5.update(buffer, 0, read);
                }
                signature = md5.digest();
            } catch (FileNotFoundException e) {
                return false;
            } catch (IOException e) {
                return false;
            } catch (NoSuchAlgorithmException e) {
                return false;
            }
            if (signature == null) {
                return false;
            }
            StringBuilder sb = new StringBuilder();
            for (int index = 0; index < signature.length; index += 1) {
                // Adding 256 forces three hex digits and substring(1) drops the leading one,
                // giving two lowercase digits with a leading zero: byte 0x0a gives "10a" then
                // "0a", byte -1 gives "1ff" then "ff".
                sb.append(Integer.toString((signature[index] & 255) + 256, 16).substring(1));
            }
            // The comparison is case-sensitive, so the configured hash must be lowercase; a
            // mismatch deletes the file.
            if (!mObbHash.equals(sb.toString())) {
                if (obbFile.delete()) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(obbFile));
                    activity.sendBroadcast(intent);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Check if OBB is validly downloaded
     */
    public boolean check() {
        Utilities.checkObb();
        Activity activity = UnityPlayer.currentActivity;
        int version = 0;
        try {
            // If the lookup fails, version stays 0 and that value is used for the file name.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NullPointerException e) {
        }

        // true asks the library for the main expansion file name, not the patch.
        String fileName = Helpers.getExpansionAPKFileName(activity, true, version);

        if (fileName != null) {
            File file = new File(Helpers.generateSaveFileName(activity, fileName));
            if (file.exists()) {
                return verifyObb(file);
            }
        }

        return false;
    }

    public void connect() {
        mDownloaderClientStub.connect(UnityPlayer.currentActivity);
    }

    public void disconnect() {
        mDownloaderClientStub.disconnect(UnityPlayer.currentActivity);
    }

    /**
     * Start downloading OBBs if required.
     */
    public void download() {
        final Activity activity = UnityPlayer.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The pending intent reopens this activity class when the download service
                    // fires it, reusing an existing instance via CLEAR_TOP.
                    Intent intent = new Intent(activity, activity.getClass());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(
                            activity, pendingIntent, ObbDownloaderService.class);
                    if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                        // Any earlier stub is disconnected before being replaced, so only the
                        // newest stub stays connected.
                        if (mDownloaderClientStub != null) {
                            mDownloaderClientStub.disconnect(activity);
                        }
                        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(
                                ObbDownloader.this, ObbDownloaderService.class);
                        mDownloaderClientStub.connect(activity);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        });
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progressInfo) {
        // Passes the progress object as payload, so a fresh id is acquired and the object stored
        // for Unity to fetch with recoverData.
        UnityCallbackManager.getInstance().notifyUnityObject(
                "PPGooglePlayObbDownloader", "_PPGooglePlay_Callback_DownloadProgress", progressInfo);
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        // Uses the overload without payload, so the state number itself, e.g. "5", is sent in
        // place of an id and nothing is stored.
        UnityCallbackManager.getInstance().notifyUnityObject(
                "PPGooglePlayObbDownloader", "_PPGooglePlay_Callback_DownloadStateChanged",
                String.valueOf(newState));
    }

    @Override
    public void onServiceConnected(Messenger m) {
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    public void restart() {
        Activity activity = UnityPlayer.currentActivity;
        Intent intent = new Intent(activity, activity.getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(
                activity, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager manager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 100 ms later, after System.exit has ended the process, and relaunches
        // the activity; FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same
        // request code.
        manager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        System.exit(0);
    }
}
