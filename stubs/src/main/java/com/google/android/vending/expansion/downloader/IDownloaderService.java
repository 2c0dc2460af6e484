package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for Google's expansion downloader library: what a client asks of the service.
 */
public interface IDownloaderService {

    void onClientUpdated(Messenger clientMessenger);
}
