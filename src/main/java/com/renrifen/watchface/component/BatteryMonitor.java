/*
 * Turns the system's battery-changed broadcasts into BatteryStatus objects for any number of
 * callbacks, through the single instance from getInstance. The receiver is registered on the
 * application context when the first callback arrives and unregistered when the last one leaves,
 * so every register needs a matching unregister. Each broadcast builds one new BatteryStatus and
 * gives that same object to every callback, in the order the callbacks were registered.
 */
package com.renrifen.watchface.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the battery broadcast while any callback is registered, and hands each callback the
 * battery's state: volume is the percentage and charging the battery status (2 while charging).
 */
public class BatteryMonitor {
    public interface BatteryMonitorCallback {
        void onChanged(BatteryStatus status);
    }

    private static final BatteryMonitor sInstance = new BatteryMonitor();
    private final List<BatteryMonitorCallback> mCallbacks = new ArrayList<>();

    /**
     * Reads each extra with a default of 0, except the scale, which defaults to 100.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BatteryStatus status = new BatteryStatus();
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Scales the level to a percentage: a level of 45 on a scale of 50 gives 90.0.
            status.volume = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100f / scale;
            status.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            status.charging = status.status;
            status.temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            status.voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            status.plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // Iterates over a copy, so a callback may unregister itself during onChanged.
            for (BatteryMonitorCallback callback : new ArrayList<>(mCallbacks)) {
                callback.onChanged(status);
            }
        }
    };

    public static BatteryMonitor getInstance() {
        return sInstance;
    }

    public void register(Context context, BatteryMonitorCallback callback) {
        if (mCallbacks.isEmpty()) {
            context.getApplicationContext().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        // Registering the same callback twice stores it twice, so it is called twice and needs two
        // unregisters.
        mCallbacks.add(callback);
    }

    public void unregister(Context context, BatteryMonitorCallback callback) {
        if (mCallbacks.remove(callback) && mCallbacks.isEmpty()) {
            context.getApplicationContext().unregisterReceiver(mReceiver);
        }
    }
}
