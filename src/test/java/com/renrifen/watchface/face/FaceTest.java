/*
 * Drives the face through FaceHost at a fixed clock and checks its picture and text against sensor
 * events, broadcasts, preferences and ambient mode. Each test first calls start(), which sets the
 * clock and then builds the host. The @After method stops that host. sense() and batteryPixels()
 * feed in an input and then draw, so the next assertion sees a fresh frame. Positions go through
 * FaceHost.pixel, which measures from the face's centre with y upward.
 */
package com.renrifen.watchface.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.renrifen.watchface.nodes.Director;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * The face as the host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {
    /** Thursday 1 January 1970, 22:08:30 UTC. */
    private static final long NOW = ((22 * 60 + 8) * 60 + 30) * 1000L;

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Tests that need a sensor add it here before start().
     */
    private final ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    private FaceHost host;

    private FaceHost start() {
        // The clock is set before the host is built because the FaceHost constructor already draws
        // a frame.
        SystemClock.setCurrentTimeMillis(NOW);
        host = new FaceHost();
        return host;
    }

    @After
    public void stop() {
        host.stop();
    }

    private void sense(int type, float value) {
        // Only the first value carries the reading and the other two are zero; the draw afterwards
        // gets a frame that can show it.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(type)).setValues(new float[] {value, 0, 0}).build());
        host.draw();
    }

    private static void assertColorAt(int color, FaceHost host, double degrees, double radius) {
        // Degrees run clockwise from twelve o'clock, so x is r·sin and y is r·cos: 90 degrees at
        // radius 50 gives (50, 0), which is pixel (210, 160). Comparing hex strings makes a
        // failure print both colours readably.
        double radians = Math.toRadians(degrees);
        assertEquals(Integer.toHexString(color), Integer.toHexString(host.pixel(radius * Math.sin(radians), radius * Math.cos(radians))));
    }

    @Test
    public void handsPointAtTheTimeOfTheFrame() {
        start();
        Time time = Director.sharedDirector().getCurrentTime();
        // The hour angle adds the minutes' share: at 22:08 it is (10 + 8/60) * 30 ≈ 304 degrees.
        assertColorAt(Color.parseColor("#60A5FA"), host, (time.hour % 12 + time.minute / 60.0) * 30, 50);
        assertColorAt(Color.parseColor("#34D399"), host, time.minute * 6, 90);
        assertColorAt(Color.parseColor("#F87171"), host, time.second * 6, 120);
        // Days count from Monday: Thursday's weekDay 4 gives (4 + 6) % 7 = 3, and 3 * 360 / 7.0 ≈
        // 154.3 degrees.
        assertColorAt(Color.parseColor("#C084FC"), host, (time.weekDay + 6) % 7 * 360 / 7.0, 35);
    }

    @Test
    public void digitalTimeFollowsHourType() {
        start();
        Time time = Director.sharedDirector().getCurrentTime();
        assertTrue(host.texts.toString(), host.texts.contains(time.format("%H:%M")));
        assertFalse(host.texts.contains(time.hour >= 12 ? "PM" : "AM"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("hourType", 1).commit();
        // The assertions below expect the stored hourType 1 to be in effect after this
        // hide-and-show cycle.
        host.engine.onVisibilityChanged(false);
        host.engine.onVisibilityChanged(true);
        host.draw();
        assertTrue(host.texts.toString(), host.texts.contains(time.format("%I:%M")));
        assertTrue(host.texts.contains(time.hour >= 12 ? "PM" : "AM"));
        assertFalse(host.texts.contains(time.format("%H:%M")));
    }

    private int batteryPixels(int level, int status, String color) {
        // EXTRA_SCALE 100 makes the level a percentage. The count is of exact ARGB matches over
        // all 102,400 pixels.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        host.draw();
        return host.count(Color.parseColor(color));
    }

    @Test
    public void batteryBroadcastPicksThePicture() {
        start();
        int discharging = BatteryManager.BATTERY_STATUS_DISCHARGING;
        assertTrue(batteryPixels(50, BatteryManager.BATTERY_STATUS_CHARGING, "#F59E0B") > 300);
        assertTrue(batteryPixels(100, BatteryManager.BATTERY_STATUS_FULL, "#16A34A") > 300);
        assertTrue(batteryPixels(47, discharging, "#407430") > 300);
        assertTrue(batteryPixels(5, discharging, "#B91C1C") > 300);
        // No amber is left after the later broadcasts, so each picture replaces the one before it.
        assertEquals(0, host.count(Color.parseColor("#F59E0B")));
    }

    @Test
    public void stepRingShowsTodaysStepsAndANewDayOrARebootResetsTheBase() {
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        // The stored base of 1000 steps for day 1 matches NOW's day and is in place before the
        // face starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("last_step_count", 1000).putInt("last_step_day", 1).commit();
        start();
        int blue = Color.parseColor("#66ccff");
        // The step ring is 25 from its centre, 95 below the face's; 5000 of 10000 steps sweep a
        // quarter turn from the left to the bottom.
        sense(Sensor.TYPE_STEP_COUNTER, 6000);
        // 6000 less the base of 1000 is 5000 steps today. The lower-left point at radius 25 is
        // blue, and the lower-right one lies past the sweep.
        assertEquals(blue, host.pixel(-25 * Math.sqrt(0.5), -95 - 25 * Math.sqrt(0.5)));
        assertEquals(Color.parseColor("#ff66cc"), host.pixel(35 * Math.sqrt(0.5), -95 - 35 * Math.sqrt(0.5)));
        assertFalse(blue == host.pixel(25 * Math.sqrt(0.5), -95 - 25 * Math.sqrt(0.5)));

        // A day later, the first reading becomes the new base, so 6100 is stored with day 2.
        SystemClock.setCurrentTimeMillis(NOW + 24 * 3600 * 1000L);
        host.draw();
        sense(Sensor.TYPE_STEP_COUNTER, 6100);
        assertEquals(6100, PreferenceManager.getDefaultSharedPreferences(app).getInt("last_step_count", 0));
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("last_step_day", 0));
        sense(Sensor.TYPE_STEP_COUNTER, 6200);
        assertFalse(blue == host.pixel(-25 * Math.sqrt(0.5), -95 - 25 * Math.sqrt(0.5)));

        // A reboot that day restarts the counter from zero: 2500 steps since sweep 45 degrees down.
        sense(Sensor.TYPE_STEP_COUNTER, 2500);
        // 2500 is below the base of 6100, so the base drops to 0 and all 2500 steps count. 0.35
        // radians, about 20 degrees below the left, lies inside the 45-degree sweep.
        assertEquals(blue, host.pixel(-25 * Math.cos(0.35), -95 - 25 * Math.sin(0.35)));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("last_step_count", -1));
    }

    @Test
    public void compassTurnsWithTheSensorUntilAmbientMode() {
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        start();
        int pink = Color.parseColor("#F472B6");
        assertEquals(pink, host.pixel(85, 20));
        // Facing east, north is to the left.
        sense(Sensor.TYPE_ORIENTATION, 90);
        // Heading 90 turns the mark a quarter turn anticlockwise about (85, 0), from (85, 20) to
        // (65, 0).
        assertEquals(pink, host.pixel(85 - 20, 0));

        host.engine.onAmbientModeChanged(true);
        sense(Sensor.TYPE_ORIENTATION, 0);
        // In ambient mode the heading 0 reading leaves the mark where it was.
        assertEquals(pink, host.pixel(85 - 20, 0));
        host.engine.onAmbientModeChanged(false);
        sense(Sensor.TYPE_ORIENTATION, 0);
        assertEquals(pink, host.pixel(85, 20));
    }

    @Test
    public void timeZoneBroadcastMovesTheFace() {
        start();
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        host.draw();
        SimpleDateFormat tokyo = new SimpleDateFormat("HH:mm");
        tokyo.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        // NOW is 22:08 UTC, which is 07:08 in Tokyo.
        assertTrue(host.texts.toString(), host.texts.contains(tokyo.format(new Date(NOW))));
    }

    @Test
    public void redrawsEvery50MsWhileInteractiveAndOnTimeTicksInAmbient() {
        start();
        host.frames = 0;
        host.run(1000);
        // 1000 ms at one frame per 50 ms is 20 frames; the range leaves room for where the first
        // and last frames fall.
        assertTrue("frames: " + host.frames, host.frames >= 18 && host.frames <= 21);

        host.engine.onAmbientModeChanged(true);
        // This lets a frame that was already asked for be drawn before the count is reset.
        host.run(20);
        host.frames = 0;
        host.run(60_000);
        assertEquals(0, host.frames);
        host.engine.onTimeTick();
        host.run(20);
        // With no ticks, a minute draws nothing, and one onTimeTick gives exactly one frame.
        assertEquals(1, host.frames);
    }
}
