/*
 * Color picker screen that shows the caller's current color as the picker's old center and returns
 * each new choice as the activity result under NEW_COLOR.
 */
package com.renrifen.watchface.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

public class SelectColorActivity extends Activity implements ColorPicker.OnColorChangedListener {
    public static final String OLD_COLOR = "old_color";
    public static final String NEW_COLOR = "new_color";
    private ColorPicker mColorPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_color);
        mColorPicker = (ColorPicker) findViewById(R.id.colorPicker);
        SVBar svBar = (SVBar) findViewById(R.id.svbar);
        OpacityBar opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
        mColorPicker.addSVBar(svBar);
        mColorPicker.addOpacityBar(opacityBar);
        int color = getIntent().getIntExtra(OLD_COLOR, Color.WHITE);
        mColorPicker.setOldCenterColor(color);
        mColorPicker.setOnColorChangedListener(this);
    }

    @Override
    public void onColorChanged(int color) {
        // The result is overwritten on every change, so finishing returns the last color picked.
        // If the color never changes, the result stays cancelled.
        setResult(Activity.RESULT_OK, new Intent().putExtra(NEW_COLOR,mColorPicker.getColor()));
    }
}
