/*
 * Robolectric tests that act as the phone on the Wearable data layer, through a WearableAPIHelper
 * with no listener, and check what the watch side draws, posts or sends back. FaceHost runs the
 * face and is read through texts and count. restart replaces a host to show what survives in the
 * cache. listenAsPhone collects the watch's messages in toPhone. The assertions expect each
 * message or data item to have arrived by the next statement.
 */
package com.renrifen.watchface.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.wearable.activity.ConfirmationActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * What reaches the watch over the data layer, put there as the phone puts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The phone's side of the data layer. */
    private final WearableAPIHelper phone = new WearableAPIHelper(app, null);
    private final List<MessageEvent> toPhone = new ArrayList<>();

    /**
     * A second client stands for the phone's receiving side; every message the watch sends lands
     * in toPhone.
     */
    private void listenAsPhone() {
        GoogleApiClient client = new GoogleApiClient.Builder(app).addApi(Wearable.API).build();
        Wearable.MessageApi.addListener(client, toPhone::add);
    }

    private void send(String path, String payload) {
        // Goes to every connected node, with the platform's default charset for the bytes and no
        // result callback.
        phone.putMessage(path, payload.getBytes(), null);
    }

    private FaceHost restart(FaceHost host) {
        // The old host stops before the new one starts, and the new one draws once so its first
        // frame can be checked.
        host.stop();
        FaceHost next = new FaceHost();
        next.draw();
        return next;
    }

    @Test
    public void weatherShowsInTheChosenUnitIsCachedAndABadPayloadIsDropped() {
        FaceHost host = new FaceHost();
        send("/WEATHER_DATA", "{\"temp\":77,\"weatherIcon\":\"ic_sunny.png\"}");
        host.draw();
        // With the default temperature type, the temperature shows in Fahrenheit as sent.
        assertTrue(host.texts.toString(), host.texts.contains("77℉"));
        // More than 1000 pixels of this colour show that the sunny picture is drawn.
        assertTrue(host.count(Color.parseColor("#FDE047")) > 1000);

        // A non-JSON payload and an empty one both parse to null and leave the last weather shown.
        send("/WEATHER_DATA", "sunny");
        send("/WEATHER_DATA", "");
        host.draw();
        assertTrue(host.texts.contains("77℉"));

        // commit writes at once, so the new host reads type 2 when it applies its settings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("temperatureType", 2).commit();
        host = restart(host);
        // Type 2 converts to Celsius: (77 - 32) * 5 / 9 = 25.
        assertTrue(host.texts.toString(), host.texts.contains("25℃"));
        assertTrue(host.count(Color.parseColor("#FDE047")) > 1000);
        host.stop();
    }

    @Test
    public void phoneBatteryShowsItsPercentageIsCachedAndZeroHidesIt() {
        FaceHost host = new FaceHost();
        int phoneColor = Color.parseColor("#0EA5E9");
        send("/BATTERY_DATA", "{\"volume\":57,\"voltage\":3900,\"temperature\":300,\"status\":3,\"plugged\":0}");
        host.draw();
        assertTrue(host.texts.toString(), host.texts.contains("57%"));

        host = restart(host);
        // The phone's percentage survives a restart, and the widget draws its colour.
        assertTrue(host.texts.contains("57%"));
        assertTrue(host.count(phoneColor) > 500);

        send("/BATTERY_DATA", "{\"volume\":0,\"voltage\":3900,\"temperature\":300,\"status\":3,\"plugged\":0}");
        host.draw();
        // A volume of 0 hides the widget, and with it the percentage label, which is its child.
        assertEquals(0, host.count(phoneColor));
        assertFalse(host.texts.contains("0%"));

        // A payload that lacks a field reads as an empty battery.
        send("/BATTERY_DATA", "{\"volume\":80}");
        host.draw();
        assertEquals(0, host.count(phoneColor));
        host.stop();
    }

    @Test
    @Config(qualifiers = "+280dpi")
    public void watchModelRequestIsAnswered() {
        listenAsPhone();
        Robolectric.setupService(DataLayerListenerService.class);
        // At 280dpi the first model is expected to be answered with " 2" added; the second model's
        // name is sent unchanged.
        ShadowBuild.setModel("Moto 360");
        DataLayerListenerService.checkWatchModel(app);
        ShadowBuild.setModel("Pixel Watch");
        DataLayerListenerService.checkWatchModel(app);

        List<String> answers = new ArrayList<>();
        for (MessageEvent event : toPhone) {
            if (event.getPath().equals("/SEND_WATCH_MODEL")) {
                answers.add(new String(event.getData()));
            }
        }
        // The answers arrive in the order the checks ran.
        assertEquals("[Moto 360 2, Pixel Watch]", answers.toString());
    }

    private static Asset image() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Asset.createFromBytes(png.toByteArray());
    }

    private static DataMap notification(Asset largeIcon) {
        DataMap dataMap = new DataMap();
        dataMap.putLong("id", 7);
        dataMap.putString("title", "New face");
        dataMap.putString("content", "Try it");
        dataMap.putString("action_url", "https://example.org/face");
        // The large icon is optional here, so a notification can be sent both with and without
        // one.
        if (largeIcon != null) {
            dataMap.putAsset("large_icon", largeIcon);
        }
        return dataMap;
    }

    @Test
    public void notificationOpensItsLinkOnThePhone() throws Exception {
        listenAsPhone();
        ServiceController<DataLayerListenerService> service = Robolectric.buildService(DataLayerListenerService.class).create();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        phone.putDataMap("/NOTIFY_MESSAGE", notification(null), null);
        // Without a large icon, nothing is posted under id 2.
        assertNull(shadowOf(notifications).getNotification(2));

        phone.putDataMap("/NOTIFY_MESSAGE", notification(image()), null);
        Notification posted = shadowOf(notifications).getNotification(2);
        assertEquals("New face", posted.extras.getString(Notification.EXTRA_TITLE));
        PendingIntent open = new Notification.WearableExtender(posted).getActions().get(0).actionIntent;
        // Clears earlier starts so the next start read is the action's.
        shadowOf(app).clearStartedServices();
        open.send();
        Intent tap = shadowOf(app).getNextStartedService();
        // The tapped action's intent is handed to the same service instance as a start command.
        service.withIntent(tap).startCommand(0, 1);

        // The newest message to the phone carries the link as a DataMap with the notification's id
        // and URL.
        MessageEvent openLink = toPhone.get(toPhone.size() - 1);
        assertEquals("/OPEN_LINK", openLink.getPath());
        DataMap link = DataMap.fromByteArray(openLink.getData());
        assertEquals(7, link.getLong("id", -1));
        assertEquals("https://example.org/face", link.getString("action_url"));
        Intent confirmation = shadowOf(app).getNextStartedActivity();
        assertEquals(ConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        assertEquals("Open on phone", confirmation.getStringExtra(ConfirmationActivity.EXTRA_MESSAGE));
        // The tap is also logged as an analytics event, with the id as the action and the title as
        // the label.
        assertNotNull(find("&ea=7, &ec=WEAR OPEN URL, &el=New face"));

        // The system destroys the service between events, and its connection ends with it.
        Field client = DataLayerListenerService.class.getDeclaredField("mApiClient");
        client.setAccessible(true);
        GoogleApiClient connection = (GoogleApiClient) client.get(service.get());
        service.destroy();
        // After destroy, the service's client is no longer connected.
        assertFalse(connection.isConnected());
    }

    static String find(String hit) {
        // Returns the first GAv4 log message that contains hit, or null; AppTest uses it too.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            if (item.msg.contains(hit)) {
                return item.msg;
            }
        }
        return null;
    }
}
