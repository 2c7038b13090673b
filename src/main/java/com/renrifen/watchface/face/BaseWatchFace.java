/*
 * Abstract canvas watch face that restores cached weather and phone-battery data from the default
 * shared preferences at start, keeps both current from Wearable messages, and replays them to
 * subclass hooks whenever a drawing surface or window shape is set up. The inner engine sizes the
 * shared Director to the display, hands it every draw, and runs a redraw loop only while the face
 * is visible and not ambient. mTemperature and mPhoneBattery are the state shared between the
 * message path and the engine, and subclasses react through the abstract hooks.
 */
package com.renrifen.watchface.face;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.renrifen.watchface.component.BatteryStatus;
import com.renrifen.watchface.nodes.Director;
import com.renrifen.watchface.types.CCRect;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWatchFace extends CanvasWatchFaceService implements MessageApi.MessageListener {
    private static final String TAG = "BaseWatchFace";
    /**
     * Set only in onApplyWindowInsets, so it reads false until the first insets arrive.
     */
    private boolean mIsRound;
    /**
     * Null until onCreateEngine runs, which makes setUpdateInterval a no-op before then.
     */
    private Engine mEngine;
    private WeatherData mTemperature;
    private WearableAPIHelper mApiHelper;
    /**
     * Stays null until the helper reports a connection, and the message listener is added only at
     * that point.
     */
    private GoogleApiClient mApiClient;
    private BatteryStatus mPhoneBattery;

    @Override
    public void onCreate() {
        super.onCreate();
        // /WEATHER_DATA and /BATTERY_DATA messages reach onMessageReceived only after this
        // connected callback registers the listener.
        mApiHelper = new WearableAPIHelper(this, new WearableAPIHelper.WearableAPIHelperListener() {
            @Override
            public void onWearableAPIConnected(GoogleApiClient apiClient) {
                mApiClient = apiClient;
                Wearable.MessageApi.addListener(mApiClient, BaseWatchFace.this);
            }

            @Override
            public void onWearableAPIConnectionSuspended(int cause) {

            }

            @Override
            public void onWearableAPIConnectionFailed(ConnectionResult connectionResult) {

            }
        });

        // Cached raw payloads from earlier runs let the face show data before the phone sends
        // anything new; an empty string is used when nothing was stored.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String data = sp.getString(PreferenceKeys.PREF_KEY_WEATHER_DATA, "");
        // The result may be null, and the engine checks for that before replaying it.
        mTemperature = Utils.parseTemperature(this, data, false);
        data = sp.getString("phone_battery_data", "");
        // parseBatteryData never returns null, so a missing or malformed cache still yields a
        // default BatteryStatus.
        mPhoneBattery = parseBatteryData(data);

        mApiHelper.putMessage("/START", new byte[0], null);
    }

    @Override
    public void onDestroy() {
        if (mApiClient != null) {
            Wearable.MessageApi.removeListener(mApiClient, this);
            mApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * No-op by default. It is called for every battery message and again with the cached value on
     * each surface or insets setup.
     */
    public void onPhoneBatteryChanged(BatteryStatus batteryStatus) { }

    public CanvasWatchFaceService.Engine getEngine() {
        return mEngine;
    }

    /**
     * The handler reads the rate on every reschedule, so a change applies from the next tick. It
     * must be nonzero because the handler takes the current time modulo this value.
     */
    public void setUpdateInterval(int ms) {
        if (mEngine != null) {
            mEngine.INTERACTIVE_UPDATE_RATE_MS = ms;
        }
    }

    public boolean isRound() {
        return mIsRound;
    }

    @Override
    public Engine onCreateEngine() {
        mEngine = new Engine();
        mEngine.setTouchEventsEnabled(true);
        return mEngine;
    }

    public abstract void onLoad();

    public abstract void onUnLoad();

    public abstract void onVisibilityChanged(boolean visible);

    public abstract void onAmbientModeChanged(boolean ambientMode);

    public abstract void onWatchShapeDetected(boolean isRound);

    public abstract void onWeatherData(WeatherData weatherData);

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String path = messageEvent.getPath();
        if (path.equals("/WEATHER_DATA")) {
            WeatherData w = Utils.parseTemperature(this, new String(messageEvent.getData()), false);
            String data = new String(messageEvent.getData());
            // An unparseable weather payload is dropped, which leaves both the in-memory value and
            // the stored cache at the last good data.
            if (w == null) return;
            mTemperature = w;
            //save
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString(PreferenceKeys.PREF_KEY_WEATHER_DATA, data);
            editor.commit();
            onWeatherData(mTemperature);
        } else if (path.equals("/BATTERY_DATA")) {
            String data = new String(messageEvent.getData());
            BatteryStatus status = parseBatteryData(data);
            if (status != null) {
                // The subclass is notified before the field and the cache are updated.
                onPhoneBatteryChanged(status);
                mPhoneBattery = status;
                //save
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                editor.putString("phone_battery_data", data);
                editor.commit();
            }
        }
    }

    /**
     * Reads five integer keys from a JSON object. Bad JSON or any missing key throws, and then
     * everything read so far is discarded in favour of a fresh default BatteryStatus, so the
     * result is never null.
     */
    private BatteryStatus parseBatteryData(String data) {
        BatteryStatus status;
        try {
            JSONObject json = new JSONObject(data);
            status = new BatteryStatus();
            status.volume = json.getInt("volume");
            status.voltage = json.getInt("voltage");
            status.temperature = json.getInt("temperature");
            status.status = json.getInt("status");
            status.plugged = json.getInt("plugged");
            status.status = json.getInt("status");
        }
        catch (JSONException e) {
            status = new BatteryStatus();
        }
        return status;
    }


    private class Engine extends CanvasWatchFaceService.Engine {

        /**
         * Assigned in onSurfaceCreated. onSurfaceChanged, onDraw and the time-zone receiver all
         * dereference it, so they rely on surface creation having happened first.
         */
        private Director mDirector;
        private static final int MSG_UPDATE_TIME = 1000;
        /**
         * Interactive redraw period in milliseconds; the default of 50 gives about 20 frames per
         * second.
         */
        private int INTERACTIVE_UPDATE_RATE_MS = 50;
        private boolean mRegisteredTimeZoneReceiver = false;

        /**
         * Each tick redraws and then, if still interactive, schedules the next tick on the next
         * wall-clock multiple of the rate.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_TIME: {
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // For example, with a rate of 50 and a time of 1234 ms, 1234 % 50 is
                            // 34, so the delay is 16 and the next tick lands at 1250.
                            long delayMs = INTERACTIVE_UPDATE_RATE_MS - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                    }
                    break;
                }
            }
        };

        /**
         * Registered only while the face is visible (see onVisibilityChanged).
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Pass the new time zone on to the director
                mDirector.updateTimeZone(intent.getStringExtra(Intent.EXTRA_TIMEZONE));
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);

            setWatchFaceStyle(new WatchFaceStyle.Builder(BaseWatchFace.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .build());
        }

        @Override
        public void onDestroy() {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            unregisterReceiver();
            // Subclass teardown runs before the base engine is torn down.
            BaseWatchFace.this.onUnLoad();
            super.onDestroy();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "onSurfaceCreated");
            super.onSurfaceCreated(holder);
            // The Director is a shared singleton, and its initial size comes from the full display
            // metrics rather than from the surface.
            mDirector = Director.sharedDirector();
            WindowManager wm = (WindowManager) BaseWatchFace.this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            if (width == 320 && height == 290) { // treat a 320x290 display as square
                height = 320;
            }
            mDirector.setWinSize(CCRect.make(0,0,width,height));
            // The static context is set before onLoad so that anything built in onLoad can use it.
            Director.mContext = BaseWatchFace.this;
            // Cached data is replayed after onLoad so the freshly built scene receives it.
            BaseWatchFace.this.onLoad();
            if (mTemperature != null) {
                BaseWatchFace.this.onWeatherData(mTemperature);
            }
            if (mPhoneBattery != null) {
                BaseWatchFace.this.onPhoneBatteryChanged(mPhoneBattery);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // The real surface size replaces the display-based size, including the adjusted
            // 320x290 case.
            mDirector.setWinSize(CCRect.make(0,0,width,height));
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            super.onApplyWindowInsets(insets);
            mIsRound = insets.isRound();
            BaseWatchFace.this.onWatchShapeDetected(mIsRound);
            // onLoad runs here as well as in onSurfaceCreated, so a subclass's onLoad may run more
            // than once per engine and must tolerate repeats.
            BaseWatchFace.this.onLoad();
            if (mTemperature != null) {
                BaseWatchFace.this.onWeatherData(mTemperature);
            }
            if (mPhoneBattery != null) {
                BaseWatchFace.this.onPhoneBatteryChanged(mPhoneBattery);
            }
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            Log.d(TAG, "onAmbientModeChanged");
            super.onAmbientModeChanged(inAmbientMode);
            BaseWatchFace.this.onAmbientModeChanged(inAmbientMode);
            // Entering ambient mode stops the tick loop. Redraws then come only from onTimeTick,
            // which the system calls about once a minute.
            updateTimer();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            super.onDraw(canvas, bounds);
            // All rendering goes through the Director, and the bounds argument is not used.
            mDirector.onDraw(canvas);
        }

        @Override
        public void onTimeTick() {
            Log.d(TAG, "onTimeTick");
            super.onTimeTick();
            invalidate();
        }

        private void registerReceiver() {
            // The flag prevents double registration. It also prevents unregistering a receiver
            // that isn't registered, which Context rejects with IllegalArgumentException.
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            BaseWatchFace.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            BaseWatchFace.this.unregisterReceiver(mTimeZoneReceiver);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            Log.d(TAG, "onVisibilityChanged");
            super.onVisibilityChanged(visible);
            if (visible) {
                registerReceiver();
            } else {
                unregisterReceiver();
            }
            BaseWatchFace.this.onVisibilityChanged(visible);
            updateTimer();
        }

        private void updateTimer() {
            // Clearing pending ticks first keeps at most one tick queued at a time.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        private boolean shouldTimerBeRunning() {
            // Ticks run only when the face is both visible and interactive.
            return isVisible() && !isInAmbientMode();
        }

    }
}
