// Stand-in for Google Analytics v4 (com.google.android.gms.analytics), whose served builds do not run
// beside the app's other Play services parts. Hits are built as the real API builds them and kept in
// memory on the tracker; nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;
    private boolean mAppOptOut;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public void setAppOptOut(boolean optOut) {
        mAppOptOut = optOut;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    boolean isAppOptOut() {
        return mAppOptOut;
    }
}
