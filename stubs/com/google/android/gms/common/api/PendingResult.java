/*
 * Stand-in for Google Play services' PendingResult (see Wearable): the in-process data layer does
 * its work at once, so the result is there when this is made.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await() {
        return mResult;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(mResult);
    }
}
