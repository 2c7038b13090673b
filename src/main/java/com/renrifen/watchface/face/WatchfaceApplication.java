/*
 * Counts process starts in the default SharedPreferences and reports each start to analytics as
 * either a first or a repeat open. It then starts LocationService. The new-user flag is held in
 * memory for the life of the process and is read through isNewUser and isOldUser.
 */
package com.renrifen.watchface.face;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renrifen.watchface.face.ga.GAHelper;
import com.renrifen.watchface.face.ga.GAScreenName;
import com.renrifen.watchface.face.service.LocationService;

public class WatchfaceApplication extends Application {

    /**
     * True only in the process whose start raised the stored launch count to 1; every later
     * process start sees false.
     */
    private boolean mIsNewUser;

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        // A missing key reads as 0, so the first start stores 1.
        long count = preferences.getLong(PreferenceKeys.LAUNCH_COUNT, 0) + 1;
        editor.putLong(PreferenceKeys.LAUNCH_COUNT, count);
        if (count == 1) {
            GAHelper.getInstance(this).sendScreenName(GAScreenName.FIRST_OPEN_APPLICATION);
            mIsNewUser = true;
        }
        else {
            GAHelper.getInstance(this).sendScreenName(GAScreenName.OPEN_APPLICATION);
        }
        // apply() writes asynchronously; the count is already fixed in memory, so the branch above
        // does not wait for disk.
        editor.apply();

        //start service
        Intent intent = new Intent(this, LocationService.class);
        startService(intent);
    }

    public boolean isNewUser() {
        return mIsNewUser;
    }

    public boolean isOldUser() {
        return !mIsNewUser;
    }
}
