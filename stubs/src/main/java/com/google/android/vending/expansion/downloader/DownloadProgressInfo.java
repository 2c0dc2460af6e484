/*
 * Not Parcelable, unlike the library's class.
 */
package com.google.android.vending.expansion.downloader;

/**
 * Stand-in for Google's expansion downloader library: how far a download has come, which the
 * game's scripts read.
 */
public class DownloadProgressInfo {

    public long mOverallTotal;
    public long mOverallProgress;
    public long mTimeRemaining;
    public float mCurrentSpeed;

    public DownloadProgressInfo(long overallTotal, long overallProgress, long timeRemaining, float currentSpeed) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
        mTimeRemaining = timeRemaining;
        mCurrentSpeed = currentSpeed;
    }
}
