/*
 * Keeps one "wear only" notification in sync with a server and pushes it to the watch. The server
 * JSON is fetched with the app id, the watch model and the stored notification's state as query
 * parameters. It is compared by id with the copy kept under COM_RENRIFEN_NOTIFICATION, and the
 * newer one is stored. Its large icon is downloaded next to it. handle() first sends the stored
 * notification over the Wearable data layer if it is due and marks it notified, and only then
 * refreshes from the server. A newly fetched notification is therefore sent on a later handle()
 * call, not the one that fetched it.
 */
package com.renrifen.watchface.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.ResponseBody;
import com.renrifen.watchface.face.ga.GAHelper;
import com.renrifen.watchface.face.ga.GAScreenName;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WearOnlyNotificationHandler {

    private static final String TAG = "WearOnlyNotificationHandler";

    /**
     * Shared name for the stored notification JSON and the prefix of its icon file names.
     */
    public static final String COM_RENRIFEN_NOTIFICATION = "com.renrifen.notification";

    // data map
    private static final String NOTIFY_MESSAGE = "/NOTIFY_MESSAGE";

    private static final String NOTIFICATION_URL_BASE = "https://notify.example/notification/notification.json";

    /**
     * Blocking network call; it returns the response body text, or null when httpGet yields no
     * body or reading it fails.
     */
    public static String httpGetNotificationJson(@NonNull Context context) {
        String appPackage = context.getPackageName();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(NOTIFICATION_URL_BASE)
                .append("?app_id=").append(appPackage);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String watchModel = preferences.getString(PreferenceKeys.WATCH_MODEL, null);
        // The model is URL-encoded, so "Moto 360" is sent as "Moto+360". If encoding fails, the
        // parameter is left out and the request still goes ahead.
        if (watchModel != null) {
            try {
                String encoded = URLEncoder.encode(watchModel, "UTF-8");
                urlBuilder.append("&watch_model=").append(encoded);
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String urlString = urlBuilder.toString();

        WearOnlyNotification localNotification = loadLocalNotification();
        // When a notification is stored, its id, is_notified and open_url_count are appended, so
        // the server sees what the watch already has.
        if (localNotification != null) {
            urlString = localNotification.createOptionString(urlString);
        }
        ShareUtils.debugLog(TAG, urlString);

        String json = null;
        ResponseBody body = ShareUtils.httpGet(urlString);
        if (body != null) {
            try {
                json = body.string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Runs on an AsyncTask because it reads storage and calls the network; apiHelper must be
     * usable from that background thread.
     */
    public static void handle(@NonNull final Context context, @NonNull final WearableAPIHelper apiHelper) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                WearOnlyNotification notification = loadLocalNotification();

                // Only a stored notification that passes shouldNotify is sent; otherwise only the
                // server refresh below runs.
                if (notification != null && notification.shouldNotify()) {
                    DataMap dataMap = notification.convertToDataMap(null);

                    // Adds the current time in milliseconds, so each send carries a value that
                    // differs from the previous one.
                    dataMap.putLong("time", new Date().getTime());

                    apiHelper.putDataMap(NOTIFY_MESSAGE, dataMap, null);

                    // The flag is saved back to storage at once, so the next handle() call does
                    // not send the same notification again.
                    notification.is_notified = true;
                    String json = notification.convertToJson();
                    writeNotificationJsonToSDCard(json);

                    GAHelper.getInstance(context)
                            .sendEvent(GAScreenName.NOTIFY_NOTIFICATION, String.valueOf(notification.id), notification.title);
                }

                // after notify, query server to get latest notification
                saveRemoteNotification(context);
                return null;
            }
        }.execute();
    }

    /**
     * @return the latest notification, remote or local
     */
    @Nullable
    public static WearOnlyNotification saveRemoteNotification(@NonNull Context context) {
        // When the request fails or the JSON does not parse, remote is null, and the stored
        // notification stays the latest.
        String remoteJson = httpGetNotificationJson(context);
        WearOnlyNotification remoteNotification = remoteJson != null ? convertJsonToObject(remoteJson) : null;

        // save remote notification json
        WearOnlyNotification localNotification = loadLocalNotification();
        // The raw server JSON is stored only when its id is higher, or when nothing is stored yet.
        // With equal ids the local record keeps its is_notified flag and icon paths.
        if (isRemoteNewerThanLocal(remoteNotification, localNotification)) {
            writeNotificationJsonToSDCard(remoteJson);
        }

        // choose the latest, remote or local
        WearOnlyNotification latestNotification = chooseLatestNotification(remoteNotification, localNotification);
        // Logs the chosen notification as JSON; it may be null when neither a remote nor a stored
        // notification exists.
        ShareUtils.debugLog(TAG, ShareUtils.converObjectToJsonString(latestNotification));

        // download the icons of the notification
        if (latestNotification != null) {
            // download normal icon
            if (latestNotification.shouldDownloadIcon()) {
                Bitmap bitmap = ShareUtils.downloadBitmap(latestNotification.icon_url);
                if (bitmap != null) {
                    String iconFile = latestNotification.createIconPath(COM_RENRIFEN_NOTIFICATION);
                    iconFile = ShareUtils.saveBitmapToSDCard(iconFile, bitmap);
                    latestNotification.icon_file = iconFile;
                }
            }

            // download large icon
            if (latestNotification.shouldDownloadLargIcon()) {
                // The large icon is fetched only while no large_icon_file is recorded. A failed
                // download leaves it null, so the next call tries again.
                Bitmap bitmap = ShareUtils.downloadBitmap(latestNotification.large_icon_url);
                if (bitmap != null) {
                    String iconFile = latestNotification.createLargeIconPath(COM_RENRIFEN_NOTIFICATION);
                    // The path kept on the notification is the one saveBitmapToSDCard returns, not
                    // the requested name.
                    iconFile = ShareUtils.saveBitmapToSDCard(iconFile, bitmap);
                    latestNotification.large_icon_file = iconFile;
                }
            }

            // save notification again
            String json = latestNotification.convertToJson();
            // Re-serialises the chosen notification so the icon paths are stored. This also
            // rewrites the stored local copy when it was the one chosen.
            writeNotificationJsonToSDCard(json);
        }

        return latestNotification;
    }

    @Nullable
    public static WearOnlyNotification loadLocalNotification() {
        // Returns null when nothing is stored or the stored JSON cannot be parsed.
        WearOnlyNotification notification = null;
        String localJson = readNotificationJsonFromSDCard();
        if (localJson != null) {
            notification = convertJsonToObject(localJson);
        }
        return notification;
    }

    @Nullable
    private static WearOnlyNotification convertJsonToObject(@NonNull String json) {
        return ShareUtils.convertJsonToObject(json, new TypeToken<WearOnlyNotification>(){});
    }


    @Nullable
    private static String readNotificationJsonFromSDCard() {
        return ShareUtils.readStringFromSDCard(COM_RENRIFEN_NOTIFICATION);
    }

    public static void writeNotificationJsonToSDCard(@NonNull String json) {
        ShareUtils.writeStringToSDCard(COM_RENRIFEN_NOTIFICATION, json);
    }

    /**
     * Remote wins only when it exists and either local is absent or remote.id is greater. Remote
     * id 7 against local id 5 gives true; 5 against 5 gives false.
     */
    private static boolean isRemoteNewerThanLocal(@Nullable WearOnlyNotification remote, @Nullable WearOnlyNotification local) {
        boolean newer = false;
        if (remote != null) {
            if (local == null || remote.isNewerThan(local)) {
                newer = true;
            }
        }
        return newer;
    }

    @Nullable
    private static WearOnlyNotification chooseLatestNotification(@Nullable WearOnlyNotification remote, @Nullable WearOnlyNotification local) {
        // Defaults to local, so with no remote and no local the result is null.
        WearOnlyNotification latest = local;
        if(isRemoteNewerThanLocal(remote, local)) {
            latest = remote;
        }
        return latest;
    }

    /**
     * Gson-mapped record; the field names are the JSON keys used on the server and in storage.
     */
    public static class WearOnlyNotification {

        public long id;

        public String title;
        public String icon_url;
        public String icon_file;

        public String large_icon_url;
        public String large_icon_file;

        public String content;
        public String action_url;

        /**
         * if the notification is notified?
         */
        public boolean is_notified;

        /**
         * start notification time
         */
        public String start_time;

        /**
         * how many times user opens the url on his watch
         */
        public int open_url_count;

        public boolean shouldDownloadIcon() {
            boolean download = false;
            return download;
        }

        public boolean shouldDownloadLargIcon() {
            // A null large_icon_file both triggers the download here and blocks shouldNotify, so a
            // notification is only sent once its large icon is known.
            return large_icon_file == null;
        }

        @NonNull
        public String createIconPath(@NonNull String prefix) {
            // With the prefix used here this gives "com.renrifen.notification_icon_file.png".
            return prefix + "_icon_file.png";
        }

        @NonNull
        public String createLargeIconPath(@NonNull String prefix) {
            return prefix + "_large_icon_file.png";
        }

        public boolean isNewerThan(@Nullable WearOnlyNotification other) {
            return this.id > other.id;
        }

        public boolean isOlderThan(@Nullable WearOnlyNotification other) {
            return !isNewerThan(other);
        }

        /**
         * Due only when not yet notified, the large icon file is known and start_time parses to a
         * moment before now. A parse failure gives false.
         */
        public boolean shouldNotify() {
            boolean should = false;
            if (!is_notified && large_icon_file != null && start_time != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd mm:hh:ss");
                try {
                    Date startDate = format.parse(start_time);
                    Date currentDate = new Date();
                    should = startDate.before(currentDate);
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return should;
        }

        @NonNull
        public DataMap convertToDataMap(@Nullable DataMap dataMap) {
            // Fills the given map, or a new one when null is passed, using the key constants
            // below.
            DataMap realDataMap = dataMap != null ? dataMap : new DataMap();

            realDataMap.putLong(ID, id);

            realDataMap.putString(TITLE, title);
            realDataMap.putString(CONTENT, content);
            realDataMap.putString(ACTION_URL, action_url);

            // Each icon is attached as an Asset only if its file decodes to a bitmap. Otherwise
            // the key is simply absent from the map.
            if (icon_file != null) {
                Bitmap iconBitmap = BitmapFactory.decodeFile(icon_file);
                if (iconBitmap != null) {
                    Asset iconAsset = ShareUtils.convertBitmapToAsset(iconBitmap);
                    if(iconAsset != null) {
                        realDataMap.putAsset(ICON, iconAsset);
                    }
                }
            }

            if (large_icon_file != null) {
                Bitmap iconBitmap = BitmapFactory.decodeFile(large_icon_file);
                if (iconBitmap != null) {
                    Asset iconAsset = ShareUtils.convertBitmapToAsset(iconBitmap);
                    if(iconAsset != null) {
                        realDataMap.putAsset(LARGE_ICON, iconAsset);
                    }
                }
            }

            return realDataMap;
        }

        @NonNull
        public String convertToJson() {
            return ShareUtils.converObjectToJsonString(this);
        }

        @NonNull
        public String createOptionString(@NonNull String url) {
            StringBuffer buffer = new StringBuffer(url);
            // maybe the url already includes some params
            buffer.append(url.contains("?") ? "&" : "?");
            buffer.append(ID).append("=").append(id).append("&")
                    .append(IS_NOTIFIED).append("=").append(is_notified).append("&")
                    .append(OPEN_URL_COUNT).append("=").append(open_url_count);
            return buffer.toString();
        }

        /**
         * Keys shared by the DataMap sent to the watch and the query string built in
         * createOptionString.
         */
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String CONTENT = "content";
        public static final String ICON = "icon";
        public static final String LARGE_ICON = "large_icon";
        public static final String ACTION_URL = "action_url";
        public static final String IS_NOTIFIED = "is_notified";
        public static final String OPEN_URL_COUNT = "open_url_count";
    }
}
