/*
 * Layer showing a weather icon with a temperature label, filled in by updateWeatherData. Until
 * then it shows a default icon and blank text. The last data is kept, so setTemperatureType can
 * redraw the label in the new unit at once.
 */
package com.renrifen.watchface.component;

import com.renrifen.watchface.face.WeatherData;
import com.renrifen.watchface.layers.Layer;
import com.renrifen.watchface.nodes.Label;
import com.renrifen.watchface.nodes.Sprite;
import com.renrifen.watchface.nodes.TextureManager;
import com.renrifen.watchface.types.CCRect;

public class WeatherWidget extends Layer {
    private Sprite mWeather;
    private Label mLabel;
    private WeatherData mWeatherData;
    private int mType;

    static public WeatherWidget node() {
        WeatherWidget n = new WeatherWidget();
        n.init();
        return n;
    }

    protected void init() {
        mWeather = Sprite.sprite("ic_default_weather.png");
        mLabel = Label.label("   ", "Arial", 16.0f);

        addChild(mWeather);
        addChild(mLabel);
        
        mType = 1;
        CCRect rect = mWeather.getBoundingBox();
        
        // The label sits half the icon height plus 8 from the icon's origin along y.
        mLabel.setPosition(0, (rect.size.getHeight() / 2) + 8);
    }
    
    public void setTemperatureType(int type) {
        mType = type;
        if (mWeatherData != null) {
            updateWeatherData(mWeatherData);
        }
    }

    public void updateWeatherData(WeatherData data) {
        mWeatherData = data;
        mWeather.setTexture(TextureManager.sharedTextureManager().addImage(data.weatherIcon));
        // temp is formatted as Fahrenheit. Type 2 converts it: 77 gives (77-32)*5/9 = 25 and shows
        // "25℃".
        String temp = String.format("%2.0f℉", data.temp);
        // type 2 shows the temperature in Celsius
        if (mType == 2) {
            temp = String.format("%2.0f℃", (data.temp - 32) * 5 / 9);
        }
        mLabel.setString(temp);
    }
}
