/*
 * Stand-in for Google Play services' Wearable data layer. play-services-wearable is served, but
 * its client only talks to Play services on a device, which cannot run here. This is a plain
 * in-process data layer instead: a message or data item that any part of the app puts reaches
 * every MessageApi listener and every live WearableListenerService of the process, at once and on
 * the caller's thread, and an asset carries its bytes. The process is the Application: a client
 * or service of a new Application starts the layer afresh.
 */
package com.google.android.gms.wearable;

import android.content.Context;

import com.google.android.gms.common.api.Api;

import java.util.ArrayList;
import java.util.List;

public final class Wearable {
    public static final Api API = new Api();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
    public static final DataApi DataApi = new DataApi();

    static final List<WearableListenerService> sServices = new ArrayList<>();
    private static Context sProcess;

    private Wearable() {
    }

    /**
     * Joins the layer of context's process, dropping what an earlier process registered.
     */
    public static synchronized void attach(Context context) {
        Context application = context.getApplicationContext();
        if (application != sProcess) {
            sProcess = application;
            sServices.clear();
            MessageApi.mListeners.clear();
        }
    }

    static synchronized List<WearableListenerService> liveServices() {
        return new ArrayList<>(sServices);
    }
}
