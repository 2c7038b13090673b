/*
 * Stand-in for Google Play services' WearableListenerService (see Wearable): while it lives, the
 * in-process data layer hands it every message and data item.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WearableListenerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Wearable.attach(this);
        synchronized (Wearable.class) {
            Wearable.sServices.add(this);
        }
    }

    @Override
    public void onDestroy() {
        synchronized (Wearable.class) {
            Wearable.sServices.remove(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
