/*
 * Stand-in for Google Play services' DataItem (see Wearable).
 */
package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Play services declares DataItem as an interface.
 */
public class DataItem {
    private final Uri mUri;
    final DataMap mDataMap;

    DataItem(String path, DataMap dataMap) {
        mUri = new Uri.Builder().scheme("wear").authority("in-process").path(path).build();
        mDataMap = dataMap;
    }

    public Uri getUri() {
        return mUri;
    }
}
