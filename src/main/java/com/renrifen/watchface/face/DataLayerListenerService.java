/*
 * Background Wearable listener that answers the phone's watch-model request, turns /NOTIFY_MESSAGE
 * data items into a local notification with an open-on-phone action, and relays a tap on that
 * action back to the phone. The action's PendingIntent targets this same service, so the tap
 * arrives in onStartCommand carrying the notification's id, url and title. The helper created in
 * onCreate carries outgoing messages and loads image assets.
 */
package com.renrifen.watchface.face;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.wearable.activity.ConfirmationActivity;
import android.util.DisplayMetrics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.renrifen.watchface.face.ga.GAHelper;

public class DataLayerListenerService extends WearableListenerService {
    private static final String OPEN_LINK = "/OPEN_LINK";
    private static final String GET_WATCH_MODEL = "/GET_WATCH_MODEL";
    private static final String SEND_WATCH_MODEL = "/SEND_WATCH_MODEL";
    private WearableAPIHelper mApiHelper;
    private static final String NOTIFY_MESSAGE = "/NOTIFY_MESSAGE";

    private GoogleApiClient mApiClient;

    /**
     * Asks the watch for its model; this service, on the watch, answers with /SEND_WATCH_MODEL.
     */
    public static void checkWatchModel(Context context) {
        new WearableAPIHelper(context, null).putMessage(GET_WATCH_MODEL, new byte[0], null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApiHelper = new WearableAPIHelper(this, new WearableAPIHelper.WearableAPIHelperListener() {
            @Override
            public void onWearableAPIConnected(GoogleApiClient apiClient) {
                mApiClient = apiClient;
            }

            @Override
            public void onWearableAPIConnectionSuspended(int cause) {

            }

            @Override
            public void onWearableAPIConnectionFailed(ConnectionResult connectionResult) {

            }
        });
    }

    @Override
    public void onDestroy() {
        if (mApiClient != null) {
            mApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the service is restarted. The id check separates
        // notification taps from other starts, which fall back to the default of -1.
        if (intent != null) {
            long id = intent.getLongExtra("id", -1);
            String actionUrl = intent.getStringExtra("action_url");
            if (id >= 0) {
                DataMap dataMap = new DataMap();
                dataMap.putLong("id", id);
                dataMap.putString("action_url", actionUrl);
                String title = intent.getStringExtra("title");
                // The payload is serialized DataMap bytes, so the receiving side must decode it as
                // a DataMap.
                mApiHelper.putMessage(OPEN_LINK, dataMap.toByteArray(), null);
                Intent cfIntent = new Intent(this, ConfirmationActivity.class);
                cfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The system confirmation animation is shown so the user knows the link opens on
                // the phone.
                cfIntent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
                cfIntent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, getResources().getString(R.string.open_on_phone));
                startActivity(cfIntent);
                // Taps are reported with the id as a string and the title.
                GAHelper.getInstance(this).sendEvent("WEAR OPEN URL", String.valueOf(id), title);
            }
        }
        // The start command result is left to the base class.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String data = new String(messageEvent.getData());
        if (data != null) {
            // Only the model request is handled, and any other path is ignored.
            if (messageEvent.getPath().equals(GET_WATCH_MODEL)) {
                String model = Build.MODEL;
                // The model name is changed only when it matches case-insensitively and the
                // density is exactly 280; otherwise Build.MODEL is sent unchanged, encoded with
                // the default charset.
                if (model.toLowerCase().equals("moto 360")) {
                    //check further
                    if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_280) {
                        model = "Moto 360 2";
                    }
                }
                mApiHelper.putMessage(SEND_WATCH_MODEL, model.getBytes(), null);
            }
        }
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        // Only changed items are handled, so deletions are ignored. Matching uses the URI path
        // alone, so the sending node makes no difference.
        for (DataEvent event : dataEvents) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                // DataItem changed
                DataItem item = event.getDataItem();
                DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                String messagePath = item.getUri().getPath();
                if (NOTIFY_MESSAGE.equals(messagePath)) {
                    showNotification(dataMap);
                }
            }
        }
    }

    private void showNotification(@NonNull DataMap dataMap) {
        // A missing id becomes -1, and onStartCommand then ignores the tap. A missing url becomes
        // the string "no".
        long id = dataMap.getLong("id", -1);
        String title = dataMap.getString("title");
        String content = dataMap.getString("content");
        String actionUrl = dataMap.getString("action_url", "no");
        //now display the notification
        Asset iconAsset = dataMap.getAsset("icon");
        if (iconAsset != null) {
            mApiHelper.loadBitmap(iconAsset);
        }
        //backgroundimage
        Asset backgroundAsset = dataMap.getAsset("large_icon");
        Bitmap backgroundBitmap = null;
        if (backgroundAsset != null) {
            backgroundBitmap = mApiHelper.loadBitmap(backgroundAsset);
        }
        Intent actionIntent = new Intent(this, DataLayerListenerService.class);
        actionIntent.putExtra("id", id);
        actionIntent.putExtra("action_url", actionUrl);
        actionIntent.putExtra("title", title);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and the newest extras replace the older ones.
        PendingIntent pendingIntent = PendingIntent.getService(this,0,actionIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        Notification.Action action = new Notification.Action.Builder(R.drawable.common_full_open_on_phone,getString(R.string.open_on_phone),pendingIntent).build();
        // Wearable extender with the background image and the open-on-phone action
        Notification.WearableExtender wearableExtender = new Notification.WearableExtender();
        // The small icon is hidden and the background bitmap fills the card, with the
        // open-on-phone action attached.
        wearableExtender
                .setHintHideIcon(true)
                .setBackground(backgroundBitmap)
                .setHintShowBackgroundOnly(false)
                .addAction(action);

        // Create a wearable-specific notification and additional configuration
        // options
        if (backgroundBitmap != null) {
            // A notification is posted only when the large_icon asset produced a bitmap; without
            // it, nothing is shown and no event is sent.
            Notification notification =
                    new Notification.Builder(this)
                            .setSmallIcon(R.mipmap.preview)
                            .setContentTitle(title)
                            .setContentText(content)
                            .setDefaults(Notification.DEFAULT_VIBRATE)
                            .extend(wearableExtender)
                            .build();
            // Get an instance of the NotificationManager service
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Show the notification
            notificationManager.notify(2, notification);
            // The fixed id 2 means each new notification replaces the previous one.
            GAHelper.getInstance(this).sendEvent("WEAR NOTIFICATION",String.valueOf(id),title);
        }
    }
}
