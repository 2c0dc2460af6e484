/*
 * Runs when the downloader's alarm fires. It builds a PendingIntent that opens this package's
 * launch activity and passes it, with ObbDownloaderService, to startDownloadServiceIfRequired,
 * which decides whether the service starts; ObbDownloaderTest shows a start with no main expansion
 * file and none once it exists.
 */
package com.jalnorix.tech.googleplay;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Restarts the download service when its alarm fires; the notification relaunches the game.
 */
public class ObbDownloaderAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the launch
            // intent and refreshes its extras on each alarm.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT);
            DownloaderClientMarshaller.startDownloadServiceIfRequired(
                    context, pendingIntent, ObbDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
