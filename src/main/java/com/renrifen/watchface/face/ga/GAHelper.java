/*
 * Wraps one Google Analytics Tracker, built from the global_tracker XML configuration, behind a
 * process-wide lazy singleton. Callers get the instance with getInstance and send either screen
 * views or events through the same tracker. The context passed on the first call creates the
 * tracker; contexts passed on later calls are ignored.
 */
package com.renrifen.watchface.face.ga;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renrifen.watchface.face.R;

public final class GAHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile GAHelper mSingleInstance;

    private Tracker mTracker;

    private GAHelper(@NonNull Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        mTracker = analytics.newTracker(R.xml.global_tracker);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a tracker.
     */
    public static GAHelper getInstance(@NonNull Context context) {
        if (mSingleInstance == null) {
            synchronized (GAHelper.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new GAHelper(context);
                }
            }
        }
        return mSingleInstance;
    }

    /**
     * The screen name is set on the tracker itself, so it stays attached to hits sent afterwards
     * until changed.
     */
    public void sendScreenName(@NonNull String screenName) {
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * A null label is simply not set, so the hit carries only a category and an action.
     */
    public void sendEvent(@NonNull String category, @NonNull String action, @Nullable String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category)
                .setAction(action);
        if (label != null) {
            builder.setLabel(label);
        }
        mTracker.send(builder.build());
    }

    public void sendEvent(@NonNull String category, @NonNull String action) {
        sendEvent(category, action, null);
    }
}
