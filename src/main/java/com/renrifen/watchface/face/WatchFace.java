/*
 * The watch face: one scene holding each widget of component/, run by the Director. The base
 * class's hooks hand weather and phone battery to their widgets, stop the compass in ambient
 * mode and apply the stored settings.
 */
package com.renrifen.watchface.face;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renrifen.watchface.component.Background;
import com.renrifen.watchface.component.BatteryPhoneWidget;
import com.renrifen.watchface.component.BatteryStatus;
import com.renrifen.watchface.component.BatteryWidget;
import com.renrifen.watchface.component.CompassWidget;
import com.renrifen.watchface.component.HourPointer;
import com.renrifen.watchface.component.MinutePointer;
import com.renrifen.watchface.component.SecondPointer;
import com.renrifen.watchface.component.StepWidget;
import com.renrifen.watchface.component.TimeLabel;
import com.renrifen.watchface.component.TimeLayer;
import com.renrifen.watchface.component.WeatherWidget;
import com.renrifen.watchface.component.WeekPointer;
import com.renrifen.watchface.component.WeekWidget;
import com.renrifen.watchface.layers.Layer;
import com.renrifen.watchface.nodes.CocosNode;
import com.renrifen.watchface.nodes.Director;
import com.renrifen.watchface.nodes.Label;
import com.renrifen.watchface.nodes.Sprite;
import com.renrifen.watchface.types.CCRect;

/**
 * Every hook checks mScene first, so weather, battery and ambient events that arrive before onLoad
 * or after onUnLoad are dropped.
 */
public class WatchFace extends BaseWatchFace {
    private static final String FONT = "Arial";

    /**
     * Null while no scene runs: BaseWatchFace calls onLoad more than once per engine, and only
     * the first call builds and runs a scene.
     */
    private Layer mScene;
    private WeatherWidget mWeather;
    private BatteryPhoneWidget mPhoneBattery;
    private Label mPhonePercentage;
    private CompassWidget mCompass;
    private TimeLabel mTimeLabel;

    @Override
    public void onLoad() {
        if (mScene != null) {
            return;
        }
        // The window comes from Director.setWinSize. With origin (0, 0) and size 320 by 320 the
        // scene sits at (160, 160), and each add offset is measured from there.
        CCRect win = Director.sharedDirector().winSize();
        mScene = new Layer();
        // Widgets are placed about the face's centre.
        mScene.setPosition(win.origin.x + win.size.width / 2, win.origin.y + win.size.height / 2);

        // Children draw in the order they are added, so the background goes first and lies beneath
        // every widget.
        Background background = Background.node();
        background.addChild(Sprite.sprite("bg.png"));
        mScene.addChild(background);

        mWeather = WeatherWidget.node();
        add(mWeather, 0, 90);

        // The backing picture is added before the label at the same spot, so the time draws on top
        // of it.
        add(Sprite.sprite("time_bg.png"), 0, 45);
        mTimeLabel = TimeLabel.label("", FONT, 24);
        add(mTimeLabel, 0, 45);

        add(WeekWidget.node("week_dial.png", "week_dial_pointer.png"), -85, 0);
        mCompass = CompassWidget.node(this, "compass_bg.png", "compass_pointer.png");
        add(mCompass, 85, 0);
        add(new TimeLayer("", FONT, 16), 0, -35);
        add(StepWidget.node(this), 0, -95);

        BatteryWidget.BatteryPictures pictures = new BatteryWidget.BatteryPictures();
        pictures.empty = "battery_empty.png";
        pictures.charge = "battery_charge.png";
        pictures.full = "battery_full.png";
        pictures.percent_10 = "battery_10.png";
        pictures.percent_20 = "battery_20.png";
        pictures.percent_30 = "battery_30.png";
        pictures.percent_40 = "battery_40.png";
        pictures.percent_50 = "battery_50.png";
        pictures.percent_60 = "battery_60.png";
        pictures.percent_70 = "battery_70.png";
        pictures.percent_80 = "battery_80.png";
        pictures.percent_90 = "battery_90.png";
        add(BatteryWidget.node(this, pictures), 55, -65);

        mPhoneBattery = BatteryPhoneWidget.node("phone_battery.png");
        // The percentage is a child, so it hides with the widget.
        mPhonePercentage = Label.label(BatteryPhoneWidget.phonePercentage, FONT, 12);
        mPhonePercentage.setPosition(0, -28);
        mPhoneBattery.addChild(mPhonePercentage);
        add(mPhoneBattery, -55, -55);

        // The hands come last so they cover the dials, with the second hand uppermost.
        add(WeekPointer.node("weekday_hand.png"), 0, 0);
        add(HourPointer.node("hour_hand.png"), 0, 0);
        add(MinutePointer.node("minute_hand.png"), 0, 0);
        add(SecondPointer.node("second_hand.png"), 0, 0);

        // Settings are applied before the scene runs, so its first frame already uses the stored
        // units.
        applySettings();
        Director.sharedDirector().runWithScene(mScene);
    }

    private void add(CocosNode node, float x, float y) {
        node.setPosition(x, y);
        mScene.addChild(node);
    }

    /**
     * temperatureType and hourType, as SettingActivity stores them.
     */
    private void applySettings() {
        // Without stored values the defaults are 1 for the temperature type and 2 for the hour
        // type.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        mWeather.setTemperatureType(sp.getInt("temperatureType", 1));
        mTimeLabel.setType(sp.getInt("hourType", 2));
    }

    @Override
    public void onUnLoad() {
        // end sends onExit through the scene's nodes. Clearing mScene lets the next onLoad build a
        // new scene and makes the hooks do nothing in the meantime.
        Director.sharedDirector().end();
        mScene = null;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Settings are read again each time the face becomes visible, so a change made while it
        // was hidden shows without rebuilding the scene.
        if (visible && mScene != null) {
            applySettings();
        }
    }

    @Override
    public void onAmbientModeChanged(boolean ambientMode) {
        if (mScene != null) {
            // The compass follows the sensor only in interactive mode.
            mCompass.listenSensor(!ambientMode);
        }
    }

    @Override
    public void onWatchShapeDetected(boolean isRound) {
    }

    @Override
    public void onWeatherData(WeatherData weatherData) {
        if (mScene != null) {
            mWeather.updateWeatherData(weatherData);
        }
    }

    @Override
    public void onPhoneBatteryChanged(BatteryStatus batteryStatus) {
        if (mScene != null) {
            mPhoneBattery.updateBatteryData(batteryStatus);
            // The label keeps its own copy of the string, so it is set again from the shared field
            // after each update; setString also re-measures its width.
            mPhonePercentage.setString(BatteryPhoneWidget.phonePercentage);
        }
    }
}
