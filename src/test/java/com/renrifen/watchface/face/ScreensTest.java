/*
 * Builds the app's screens from the manifest with Robolectric and drives them by clicks, a colour
 * pick, web-view callbacks and the back key. It checks what the screens store, return, start and
 * report. Settings are read back from the application's default shared preferences. Reports are
 * looked up with DataLayerTest.find. A Wearable message listener, added before the About screen
 * starts, catches the watch-model request.
 */
package com.renrifen.watchface.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.renrifen.watchface.face.ui.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens as Robolectric builds them from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void settingsOpenThroughTheFacesConfigurationActionAndStoreTemperatureAndHourType() throws Exception {
        // As the watch-face host does: the action from the face's meta-data, resolved to an activity.
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        ServiceInfo face = packages.getServiceInfo(new ComponentName(RuntimeEnvironment.getApplication(), WatchFace.class), PackageManager.GET_META_DATA);
        // The action comes from the face service's meta-data, read with GET_META_DATA. The
        // category is added before resolving, as the host does, so the settings activity's intent
        // filter has to match both.
        Intent configure = new Intent(face.metaData.getString("com.google.android.wearable.watchface.wearableConfigurationAction"))
                .addCategory("com.google.android.wearable.watchface.category.WEARABLE_CONFIGURATION");
        ResolveInfo resolved = packages.resolveActivity(configure, 0);
        Class<? extends Activity> screen = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
        // The resolved class is started with the same intent, so the checks cover whichever
        // activity the manifest names.
        SettingActivity settings = (SettingActivity) Robolectric.buildActivity(screen, configure).setup().get();
        RadioGroup temperature = settings.findViewById(R.id.temperatureGroup);
        RadioGroup hour = settings.findViewById(R.id.hourGroup);
        // With nothing stored, Fahrenheit and the 24-hour clock start checked.
        assertEquals(R.id.fahrenheit, temperature.getCheckedRadioButtonId());
        assertEquals(R.id.hour24, hour.getCheckedRadioButtonId());

        settings.findViewById(R.id.centigrade).performClick();
        settings.findViewById(R.id.hour12).performClick();
        // Centigrade stores temperatureType 2 and the 12-hour button stores hourType 1. The
        // 24-hour button then stores 2, so each click writes at once.
        assertEquals(2, prefs.getInt("temperatureType", 0));
        assertEquals(1, prefs.getInt("hourType", 0));
        settings.findViewById(R.id.hour24).performClick();
        assertEquals(2, prefs.getInt("hourType", 0));

        // A freshly built screen shows the stored temperature choice.
        settings = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(R.id.centigrade, ((RadioGroup) settings.findViewById(R.id.temperatureGroup)).getCheckedRadioButtonId());
    }

    @Test
    public void colorPickerShowsTheOldColorAndReturnsThePickedOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectColorActivity.class)
                .putExtra(SelectColorActivity.OLD_COLOR, Color.RED);
        SelectColorActivity screen = Robolectric.buildActivity(SelectColorActivity.class, intent).setup().get();
        ColorPicker picker = screen.findViewById(R.id.colorPicker);
        // The colour passed as OLD_COLOR appears as the picker's old centre colour, and the result
        // stays cancelled until a colour is picked.
        assertEquals(Color.RED, picker.getOldCenterColor());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        picker.setColor(Color.BLUE);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Picking sets the result at once. NEW_COLOR is compared with what the picker reports
        // rather than with Color.BLUE.
        assertEquals(picker.getColor(), shadowOf(screen).getResultIntent().getIntExtra(SelectColorActivity.NEW_COLOR, 0));
    }

    @Test
    public void aboutLoadsThePageReportsTheVisitAndAsksForTheWatchModel() {
        List<String> paths = new ArrayList<>();
        GoogleApiClient phone = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
        // The listener is added before the screen starts, so it catches the message sent during
        // setup.
        Wearable.MessageApi.addListener(phone, (MessageEvent event) -> paths.add(event.getPath()));

        ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
        AboutActivity about = controller.get();
        WebView webView = about.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(webView);
        // The page URL is ABOUT_URL with the app's package name appended.
        assertEquals(AboutActivity.ABOUT_URL + "com.renrifen.watchface.face", page.getLastLoadedUrl());
        assertNotNull(DataLayerTest.find("&cd=FIRST OPEN ABOUT"));
        // Exactly one message is sent, and it goes to /GET_WATCH_MODEL.
        assertEquals("[/GET_WATCH_MODEL]", paths.toString());

        SwipeRefreshLayout spinner = about.findViewById(R.id.swipe_refresh);
        assertFalse(spinner.isRefreshing());
        // The spinner is off at first but is on once one second of the main looper has passed;
        // progress 100 turns it off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(spinner.isRefreshing());
        page.getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(spinner.isRefreshing());

        // A link in a popup opens outside, and a Play-store one is reported.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        // The screen puts its popup web view into the transport that the message carries, and that
        // view's client handles the link.
        page.getWebChromeClient().onCreateWindow(webView, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport));
        String store = "https://play.google.com/store/apps/details?id=org.example.face";
        shadowOf(transport.getWebView()).getWebViewClient().shouldOverrideUrlLoading(transport.getWebView(), store);
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(store, opened.getDataString());
        // The report's label is the store link's id query parameter.
        assertNotNull(DataLayerTest.find("&ea=com.renrifen.watchface.face, &ec=FIRST OPEN URL, &el=org.example.face"));

        page.setCanGoBack(true);
        about.onBackPressed();
        // While the page can go back, back goes back once and keeps the screen open; when it
        // can't, back finishes the screen.
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(about.isFinishing());
        page.setCanGoBack(false);
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }
}
