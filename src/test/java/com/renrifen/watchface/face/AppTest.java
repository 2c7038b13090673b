/*
 * Robolectric tests of start-up and of LocationService. The runner creates WatchfaceApplication
 * before each test, so the first test sees one launch already recorded and calls onCreate again
 * for a second launch. Analytics hits are looked up with DataLayerTest.find.
 */
package com.renrifen.watchface.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.renrifen.watchface.face.service.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The app as Robolectric starts it from the manifest, and LocationService.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final WatchfaceApplication app = (WatchfaceApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void launchIsCountedReportedAndStartsLocationService() {
        // The count is 1 from the runner's onCreate, and a first launch counts as a new user.
        assertEquals(1, prefs.getLong(PreferenceKeys.LAUNCH_COUNT, 0));
        assertTrue(app.isNewUser());
        assertNotNull(DataLayerTest.find("&cd=FIRST OPEN APPLICATION"));
        // Start-up also starts LocationService, seen here as the next started service.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The next start of the process.
        app.onCreate();
        // The second onCreate adds one to the count and reports a plain open instead of a first
        // open.
        assertEquals(2, prefs.getLong(PreferenceKeys.LAUNCH_COUNT, 0));
        assertNotNull(DataLayerTest.find("&cd=OPEN APPLICATION"));
    }

    @Test
    public void locationServiceStoresTheNewestKnownLocation() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Start id 1 with no location known to any provider: nothing is stored, but the service
        // still stops itself.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        assertNull(prefs.getString(PreferenceKeys.PREF_KEY_CURRENT_LOCATION, null));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        Location old = new Location(LocationManager.PASSIVE_PROVIDER);
        old.setLatitude(1);
        old.setLongitude(2);
        old.setTime(1000);
        // The passive fix (time 1000) is older than the GPS fix (time 2000).
        shadowOf(manager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, old);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(48.5);
        gps.setLongitude(2.25);
        gps.setTime(2000);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        service.startCommand(0, 2);
        // The newer GPS fix wins, written as latitude, comma, longitude in Java's number
        // formatting.
        assertEquals("48.5,2.25", prefs.getString(PreferenceKeys.PREF_KEY_CURRENT_LOCATION, null));
    }
}
