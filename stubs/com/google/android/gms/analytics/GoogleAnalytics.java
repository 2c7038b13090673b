/*
 * Stand-in for Google Analytics (not served): its trackers log the hits they are sent (see
 * Tracker) instead of reporting them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
