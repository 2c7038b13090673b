/*
 * Runs its whole job inside onStartCommand: it asks LocationManager for each enabled provider's
 * cached fix, keeps the one with the latest timestamp, saves it to the default shared preferences
 * and stops itself. No new fix is requested.
 */
package com.renrifen.watchface.face.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.renrifen.watchface.face.PreferenceKeys;

/**
 * Stores the newest location that any enabled provider last knew, as "latitude,longitude" under
 * PreferenceKeys.PREF_KEY_CURRENT_LOCATION, and stops. Nothing is stored when none knows one.
 */
public class LocationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // The comparison is strict, so when two times are equal the provider listed first
            // wins.
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest != null) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(PreferenceKeys.PREF_KEY_CURRENT_LOCATION, newest.getLatitude() + "," + newest.getLongitude())
                    .apply();
        }
        // Stops only if no later start has arrived, and START_NOT_STICKY keeps the system from
        // restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
