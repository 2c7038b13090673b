/*
 * Stand-in for Google Play services' Asset (see Wearable): it carries its bytes.
 */
package com.google.android.gms.wearable;

import java.io.Serializable;

public class Asset implements Serializable {
    final byte[] mData;

    private Asset(byte[] data) {
        mData = data;
    }

    public static Asset createFromBytes(byte[] data) {
        return new Asset(data);
    }
}
