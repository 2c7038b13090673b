/*
 * Settings screen that mirrors two radio groups onto the default shared preferences:
 * temperatureType (1 Fahrenheit, 2 centigrade, default 1) and hourType (1 twelve-hour, 2
 * twenty-four-hour, default 2). Each group is checked from the stored value first, and then every
 * change is committed straight away.
 */
package com.renrifen.watchface.face;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

public class SettingActivity extends Activity {

    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // One editor is reused by both listeners, and commit writes synchronously on each change.
        mEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        RadioGroup temperature = (RadioGroup) findViewById(R.id.temperatureGroup);
        int type = sp.getInt("temperatureType",1);
        // A stored value other than 1 or 2 leaves no button checked.
        switch (type) {
            case 1:
                temperature.check(R.id.fahrenheit);
                break;
            case 2:
                temperature.check(R.id.centigrade);
                break;
        }
        temperature.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than Fahrenheit is stored as 2.
                if (checkedId == R.id.fahrenheit) {
                    mEditor.putInt("temperatureType",1).commit();
                }
                else {
                    mEditor.putInt("temperatureType",2).commit();
                }
            }
        });
        RadioGroup hour = (RadioGroup) findViewById(R.id.hourGroup);
        // Unlike temperature, the default here is 2, the twenty-four-hour mode.
        type = sp.getInt("hourType",2);
        switch (type) {
            case 1:
                hour.check(R.id.hour12);
                break;
            case 2:
                hour.check(R.id.hour24);
                break;
        }
        hour.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than hour12 is stored as 2.
                if (checkedId == R.id.hour12) {
                    mEditor.putInt("hourType",1).commit();
                }
                else {
                    mEditor.putInt("hourType",2).commit();
                }
            }
        });
    }
}
