package com.renrifen.watchface.face;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.renrifen.watchface.nodes.Director;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Plays the watch-face host: creates the face service from the manifest and its engine, gives the
 * engine a 320x320 surface and makes it visible. The surface keeps the last frame and the text
 * drawn on it.
 */
class FaceHost {
    static final int SIZE = 320;

    final Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
    final List<String> texts = new ArrayList<>();
    int frames;
    final ServiceController<WatchFace> controller = Robolectric.buildService(WatchFace.class).create();
    final CanvasWatchFaceService.Engine engine = controller.get().onCreateEngine();

    private final Canvas canvas = new Canvas(frame) {
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }
    };

    FaceHost() {
        Director.sharedDirector().updateTimeZone(TimeZone.getDefault().getID());
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        frames++;
                        texts.clear();
                        return canvas;
                    }
                    return method.getName().equals("getSurfaceFrame") ? new Rect(0, 0, SIZE, SIZE) : null;
                });
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, SIZE, SIZE);
        engine.onApplyWindowInsets(new WindowInsets.Builder().build());
        engine.onVisibilityChanged(true);
        draw();
    }

    /**
     * Lets the main looper run for that long: ticks, broadcasts and asked-for frames.
     */
    void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Asks for a frame and lets it be drawn.
     */
    void draw() {
        engine.invalidate();
        run(20);
    }

    /**
     * The colour at a point given from the face's centre, with y upward.
     */
    int pixel(double x, double y) {
        return frame.getPixel((int) Math.round(SIZE / 2 + x), (int) Math.round(SIZE / 2 - y));
    }

    int count(int color) {
        int n = 0;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                n += frame.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    void stop() {
        engine.onVisibilityChanged(false);
        engine.onDestroy();
        controller.destroy();
    }
}
