/*
 * Stand-in for the Wear support library's ConfirmationActivity (the library is not served): an
 * empty screen that takes the extras the app gives it.
 */
package android.support.wearable.activity;

import android.app.Activity;

public class ConfirmationActivity extends Activity {
    public static final String EXTRA_ANIMATION_TYPE = "animation_type";
    public static final String EXTRA_MESSAGE = "message";
    public static final int OPEN_ON_PHONE_ANIMATION = 2;
}
