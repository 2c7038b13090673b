/*
 * Stand-in for the Wear support library's CanvasWatchFaceService, the watch-face host's side of a
 * face (the library is not served). The host, or a test acting as it, calls the Engine's
 * callbacks; the Engine keeps what it is told (visible, ambient) and, a frame after invalidate(),
 * draws through onDraw on its SurfaceHolder's canvas.
 */
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

public abstract class CanvasWatchFaceService extends Service {
    /**
     * One frame of a 60 Hz display: invalidate() asks for a draw at the next frame.
     */
    private static final long FRAME_MS = 16;

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class Engine {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private SurfaceHolder mHolder;
        private boolean mVisible;
        private boolean mAmbient;
        private boolean mDrawRequested;

        private final Runnable mDrawFrame = new Runnable() {
            @Override
            public void run() {
                mDrawRequested = false;
                Canvas canvas = mHolder.lockCanvas();
                onDraw(canvas, mHolder.getSurfaceFrame());
                mHolder.unlockCanvasAndPost(canvas);
            }
        };

        public void onCreate(SurfaceHolder holder) {
            mHolder = holder;
        }

        public void onDestroy() {
            mHandler.removeCallbacks(mDrawFrame);
        }

        public void onSurfaceCreated(SurfaceHolder holder) {
            mHolder = holder;
        }

        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        public void onApplyWindowInsets(WindowInsets insets) {
        }

        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            mAmbient = inAmbientMode;
        }

        /**
         * The host calls this once a minute.
         */
        public void onTimeTick() {
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        public void setTouchEventsEnabled(boolean enabled) {
        }

        public void setWatchFaceStyle(WatchFaceStyle style) {
        }

        public boolean isVisible() {
            return mVisible;
        }

        public boolean isInAmbientMode() {
            return mAmbient;
        }

        /**
         * Asks for one draw at the next frame; several calls before it make one draw.
         */
        public void invalidate() {
            if (!mDrawRequested) {
                mDrawRequested = true;
                mHandler.postDelayed(mDrawFrame, FRAME_MS);
            }
        }
    }
}
