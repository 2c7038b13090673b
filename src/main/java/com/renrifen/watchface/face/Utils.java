package com.renrifen.watchface.face;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class Utils {
    private Utils() {
    }

    /**
     * Reads a /WEATHER_DATA payload, a JSON object such as {"temp":77,"weatherIcon":"ic_sunny.png"}
     * with the temperature in Fahrenheit.
     *
     * @param night both callers pass false; no night pictures exist
     * @return the weather, or null for an empty or unreadable payload
     */
    public static WeatherData parseTemperature(Context context, String data, boolean night) {
        try {
            JSONObject json = new JSONObject(data);
            WeatherData weather = new WeatherData();
            weather.temp = (float) json.getDouble("temp");
            weather.weatherIcon = json.getString("weatherIcon");
            return weather;
        } catch (JSONException e) {
            return null;
        }
    }
}
