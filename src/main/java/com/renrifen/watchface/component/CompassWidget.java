/*
 * Layer showing a fixed dial sprite with a pointer sprite on top, turned by the device orientation
 * sensor. node() sets the context before init, because init uses it to get the SensorManager. The
 * sensor is looked up and registered in onEnter and released in onExit. mRegistered records the
 * listener state, so listenSensor can pause and resume without registering twice.
 */
package com.renrifen.watchface.component;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.renrifen.watchface.layers.Layer;
import com.renrifen.watchface.nodes.Sprite;

public class CompassWidget extends Layer implements SensorEventListener {
    private Context mContext;
    private Sprite mBG;
    private Sprite mPointer;
    private SensorManager mSM;
    private Sensor mSensor;
    private boolean mRegistered;
    private float[] mOrientation = new float[3];

    public static CompassWidget node(Context context, String bgPath, String pointerPath) {
        CompassWidget n = new CompassWidget();
        n.mContext = context;
        n.init(bgPath, pointerPath);
        return n;
    }

    private void init(String bgPath, String pointerPath) {
        mBG = Sprite.sprite(bgPath);
        mPointer = Sprite.sprite(pointerPath);

        addChild(mBG);
        addChild(mPointer);

        mSM = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        mRegistered = false;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // On a device with no orientation sensor, mSensor stays null and the pointer keeps its
        // initial rotation.
        mSensor = mSM.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (mSensor != null) {
            mSM.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            mRegistered = true;
        }
    }

    @Override
    public void onExit() {
        if (mSensor != null) {
            mSM.unregisterListener(this);
            mRegistered = false;
        }
        super.onExit();
    }

    /**
     * Acts only on a change: passing true while registered, or false while not registered, does
     * nothing.
     */
    public void listenSensor(boolean listen) {
        if (mRegistered && listen == false) {
            mSM.unregisterListener(this);
            mRegistered = false;
        } else if (mRegistered == false && listen == true) {
            mSM.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            mRegistered = true;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the azimuth in degrees. Negating it turns the pointer against the heading,
        // so a heading of 90 rotates the pointer to -90.
        mPointer.setRotation(-event.values[0]);
    }
}
