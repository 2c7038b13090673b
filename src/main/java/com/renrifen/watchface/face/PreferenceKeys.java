/*
 * String key names for stored settings. LAUNCH_COUNT and WATCH_MODEL are the ones read and written
 * through the default SharedPreferences by the application class and the notification handler.
 */
package com.renrifen.watchface.face;

public class PreferenceKeys {

    public static final String PREF_KEY_CURRENT_LOCATION = "current_location";
    public static final String PREF_KEY_CURRENT_ADDRESS = "current_address";
    public static final String PREF_KEY_WOEID = "woeid";
    public static final String PREF_KEY_WEATHER_DATA = "weather_data";

    public static final String LAUNCH_COUNT = "LAUNCH_COUNT";

    public static final String WATCH_MODEL = "WATCH_MODEL";
}
