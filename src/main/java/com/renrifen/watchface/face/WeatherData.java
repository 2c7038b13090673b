package com.renrifen.watchface.face;

/**
 * The weather that the phone sends: the temperature in Fahrenheit and the file name of the image
 * in assets that shows the weather.
 */
public class WeatherData {
    public float temp;
    public String weatherIcon;
}
