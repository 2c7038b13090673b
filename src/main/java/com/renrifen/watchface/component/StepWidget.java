/*
 * Layer that draws a step count against a daily target as two arcs over a background image.
 * Readings come from the cumulative step counter sensor, which is registered in onEnter and
 * released in onExit. onSensorChanged turns each reading into mDeltaStep by subtracting a
 * baseline. The baseline is kept in SharedPreferences with the day it was taken, so it survives
 * restarts. draw reads mDeltaStep and mTargetStep on every frame.
 */
package com.renrifen.watchface.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.text.format.Time;

import com.renrifen.watchface.layers.Layer;
import com.renrifen.watchface.nodes.Director;
import com.renrifen.watchface.nodes.DrawingPrimitives;
import com.renrifen.watchface.nodes.Sprite;
import com.renrifen.watchface.types.CCRect;

public class StepWidget extends Layer implements SensorEventListener {
    private Context mContext;
    private Sprite mBG;
    private SensorManager mSM;
    private Sensor mSensor;
    private int mLastDay;
    /**
     * Sensor reading taken as the day's starting point; held as a float here but saved as an int.
     */
    private float mLastStep;
    private int mDeltaStep;
    /**
     * Set to 10000 in init and replaced only by positive values, so the division in draw never has
     * a zero divisor.
     */
    private int mTargetStep;

    public static StepWidget node(Context context) {
        StepWidget n = new StepWidget();
        n.mContext = context;
        n.init();
        return n;
    }
    
    private void init() {
        mLastDay = -1;
        mDeltaStep = 0;
        mTargetStep = 0;
        
        mSM = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        mBG = Sprite.sprite("step_bg.png");
        addChild(mBG);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        mLastStep = sp.getInt("last_step_count", 0);
        // With no saved day this is -1, which never equals a monthDay, so the first reading always
        // sets a new baseline.
        mLastDay = sp.getInt("last_step_day", -1);
        mTargetStep = 10000;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        mSensor = mSM.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (mSensor != null) {
            mSM.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onExit() {
        if (mSensor != null) {
            mSM.unregisterListener(this);
        }

        super.onExit();
    }
    
    public void setTargetStep(int step) {
        if (step > 0) {
            mTargetStep = step;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        DrawingPrimitives dp = new DrawingPrimitives(canvas);
        CCRect rect = mBG.getBoundingBox();
        // Insets the background box by 10 on each side for the outer ring; the inner ring below is
        // inset by a further 10.
        rect.origin.x += 10;
        rect.origin.y += 10;
        rect.size.width -= 20;
        rect.size.height -= 20;

        Paint paint = new Paint();
        paint.setStrokeWidth(6);
        paint.setColor(Color.parseColor("#ff66cc"));
        paint.setStyle(Paint.Style.STROKE);
        // Both angle arguments are 180 here; the second call below scales only the last one by
        // progress.
        dp.drawCircle(rect, 180, 180, false, paint);

        rect.origin.x += 10;
        rect.origin.y += 10;
        rect.size.width -= 20;
        rect.size.height -= 20;
        paint.setStrokeWidth(6);
        paint.setColor(Color.parseColor("#66ccff"));
        paint.setStyle(Paint.Style.STROKE);
        // Progress arc: 5000 of 10000 steps gives 0.5*180 = 90, and counts above the target give
        // more than 180.
        dp.drawCircle(rect, 180, mDeltaStep * 1.0f / mTargetStep * 180, false, paint);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Step counter readings are running totals, not per-event increments.
        float step = event.values[0];

        Time time = Director.sharedDirector().getCurrentTime();
        // A baseline of 12000 and a reading of 15000 give 3000. On the reading that starts a new
        // day, this delta is still taken against the previous baseline; later readings use the new
        // one.
        mDeltaStep = (int) (step - mLastStep);
        // The baseline is reset when the day of the month changes, so counting starts again each
        // new day and the new total is saved, and to zero when the sensor restarts that day.
        if (mLastDay != time.monthDay) {
            mLastDay = time.monthDay;
            if (mDeltaStep < 0) {
                // sensor restarted, can't calculate delta step
                mDeltaStep = (int) step;
            }
            // The new baseline is the current reading. commit writes synchronously, so both keys
            // are stored together before the next event.
            mLastStep = step;

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("last_step_count", (int) mLastStep);
            editor.putInt("last_step_day", mLastDay);
            editor.commit();
        } else if (mDeltaStep < 0) {
            // sensor restarted during the day: it counts again from zero
            mDeltaStep = (int) step;
            // A baseline of 0 matches a counter that restarted from zero, so later readings count
            // directly. Only the count key is rewritten; the saved day is kept.
            mLastStep = 0;
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putInt("last_step_count", 0).commit();
        }
    }
}
