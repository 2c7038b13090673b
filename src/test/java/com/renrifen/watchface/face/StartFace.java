package com.renrifen.watchface.face;

import android.graphics.Bitmap;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Not a test: the README's start command runs it. It starts the face in its host (Robolectric) at
 * the time of the run, lets one /WEATHER_DATA and one /BATTERY_DATA message reach it through the
 * data layer as the phone sends them, and writes the drawn frame to target/face.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFace {

    @Test
    public void start() throws IOException {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        FaceHost host = new FaceHost();
        WearableAPIHelper phone = new WearableAPIHelper(RuntimeEnvironment.getApplication(), null);
        phone.putMessage("/WEATHER_DATA", "{\"temp\":77,\"weatherIcon\":\"ic_sunny.png\"}".getBytes(), null);
        phone.putMessage("/BATTERY_DATA",
                "{\"volume\":57,\"voltage\":3900,\"temperature\":300,\"status\":3,\"plugged\":0}".getBytes(), null);
        host.draw();
        try (FileOutputStream out = new FileOutputStream("target/face.png")) {
            host.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.stop();
    }
}
