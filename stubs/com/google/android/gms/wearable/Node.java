/*
 * Stand-in for Google Play services' Node (see Wearable).
 */
package com.google.android.gms.wearable;

public class Node {
    private final String mId;

    Node(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
