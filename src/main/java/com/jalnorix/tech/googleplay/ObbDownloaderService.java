/*
 * Configures the expansion downloader service with its alarm receiver class and with the licensing
 * key and salt read from GooglePlayLicensing, which must be set first.
 */
package com.jalnorix.tech.googleplay;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ObbDownloaderService extends DownloaderService {

    @Override
    public String getAlarmReceiverClassName() {
        return ObbDownloaderAlarmReceiver.class.getName();
    }

    @Override
    public String getPublicKey() {
        return GooglePlayLicensing.BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return GooglePlayLicensing.SALT;
    }
}
