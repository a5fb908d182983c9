// Stand-in for Google Analytics v4's Tracker: it merges the tracker's fields into each hit and keeps
// the hits in memory (nothing is sent; an opted-out app keeps none).
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics mAnalytics;
    private final Map<String, String> mFields = new HashMap<>();
    private final List<Map<String, String>> mHits = new ArrayList<>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        mAnalytics = analytics;
        mFields.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        mFields.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        if (mAnalytics.isAppOptOut()) {
            return;
        }
        Map<String, String> hit = new HashMap<>(mFields);
        hit.putAll(params);
        synchronized (mHits) {
            mHits.add(hit);
        }
    }
}
