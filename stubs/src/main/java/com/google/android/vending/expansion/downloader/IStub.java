package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * Stand-in for Google's expansion downloader library: the client's end of the connection.
 */
public interface IStub {

    void connect(Context c);

    void disconnect(Context c);

    Messenger getMessenger();
}
