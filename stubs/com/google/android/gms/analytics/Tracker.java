/*
 * Stand-in for Google Analytics' Tracker (see GoogleAnalytics): each hit it is sent, with the
 * screen name set at that time, goes to the log under the tag "GAv4".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private String mScreenName;

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(hit);
        if (mScreenName != null) {
            sent.put("&cd", mScreenName);
        }
        Log.i("GAv4", sent.toString());
    }
}
