/*
 * Shows an about page in a WebView, loaded from ABOUT_URL with this app's package name appended,
 * under a pull-to-refresh layout whose spinner follows load progress. Links to Play Store app
 * detail pages are reported to GA with the linked app's id, as first-open or repeat events
 * depending on whether the application reports a new user. Pop-up windows the page opens become
 * child WebViews, and any link loaded in one is handed to an external app. On creation it also
 * records a screen view and builds a wearable helper whose connected client is kept so onDestroy
 * can disconnect it.
 */
package com.renrifen.watchface.face.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.renrifen.watchface.face.R;
import com.renrifen.watchface.face.WatchfaceApplication;
import com.renrifen.watchface.face.WearableAPIHelper;
import com.renrifen.watchface.face.ga.GAHelper;
import com.renrifen.watchface.face.ga.GAScreenName;
import com.renrifen.watchface.face.DataLayerListenerService;

/**
 * The class AboutActivity.
 */
public class AboutActivity extends Activity {

	/** The constant{@link String} tag. */
	private static final String TAG = AboutActivity.class.getSimpleName();

    /** The constant{@link String} about url. */
    public static final String ABOUT_URL = "https://about.example/webview/app/about.php?appid=";

    /** The constants of google play store. */
    private static final String GOOGLE_PLAY_STORE = "play.google.com";
    private static final String GOOGLE_PLAY_STORE_PATH = "/store/apps/details";

    private WearableAPIHelper mWearableAPIHelper;
    /**
     * Set only by the helper's connected callback, so it stays null if no connection is made;
     * onDestroy checks for that before disconnecting.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Responsible for creating and displaying the user interface.
     *
     * @param savedInstanceState a mapping from String keys to various Parcelable values.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        final WebView webView = (WebView) findViewById(R.id.webview);

        // delay showing the loading spinner
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Enables the layout and starts the spinner one second after creation, even if
                // progress callbacks have not yet done so.
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(true);
            }
        }, 1000L);
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Multiple-window support is needed for the page's new-window requests to reach
        // onCreateWindow below instead of loading in place.
        webSettings.setSupportMultipleWindows(true);
        
        // The app id is this package name, for example com.renrifen.watchface.face appended
        // directly after "appid=".
        webView.loadUrl(ABOUT_URL + getPackageName());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100: at 100 the spinner stops, and any lower value turns
                // it back on if it was off, so later navigations show it again.
                if (newProgress == 100) {
                    swipeRefreshLayout.setRefreshing(false);
                } else if (swipeRefreshLayout.isRefreshing() == false) {
                    swipeRefreshLayout.setRefreshing(true);
                }

                super.onProgressChanged(view, newProgress);
            }
            
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView newWebview = new WebView(AboutActivity.this);
                view.addView(newWebview);
                // The new WebView is handed back through the transport carried in resultMsg, and
                // sendToTarget lets WebView load the requested window into it.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebview);
                resultMsg.sendToTarget();

                // Every URL the pop-up tries to load is sent to an ACTION_VIEW intent instead, so
                // it opens in another app such as a browser or the Play Store.
                newWebview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Uri uri = Uri.parse(url);

                        // send open google play link to GA
                        if (uri != null) {
                            sendGooglePlayLinkClickToGA(uri);
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // no installed app opens this link
                        }
                        // Returning true stops the child WebView from loading the URL itself.
                        return true;
                    }
                });
                // Returning true tells WebView that a window was created and supplied through the
                // transport.
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // send open google play link to GA
                if (uri != null) {
                    sendGooglePlayLinkClickToGA(uri);
                }

                // Returning false lets the main WebView load every link itself; this callback only
                // reports Play Store links.
                return false;
            }
        });

        WatchfaceApplication watchfaceApplication = (WatchfaceApplication) getApplication();
        // The about screen view is recorded as a first open for a new user and as a repeat open
        // otherwise.
        if (watchfaceApplication.isNewUser()) {
            GAHelper.getInstance(this).sendScreenName(GAScreenName.FIRST_OPEN_ABOUT);
        } else {
            GAHelper.getInstance(this).sendScreenName(GAScreenName.OPEN_ABOUT);
        }

        mWearableAPIHelper = new WearableAPIHelper(this, new WearableAPIHelper.WearableAPIHelperListener() {
            @Override
            public void onWearableAPIConnected(GoogleApiClient googleApiClient) {
                mGoogleApiClient = googleApiClient;
            }

            @Override
            public void onWearableAPIConnectionSuspended(int cause) {
            }

            @Override
            public void onWearableAPIConnectionFailed(@NonNull ConnectionResult result) {
            }
        });

        DataLayerListenerService.checkWatchModel(this);
        initTestNotifyButton();
    }

    private void initTestNotifyButton() {
    }

    @Override
    public void onBackPressed() {
        WebView webView = (WebView) findViewById(R.id.webview);
        // Back walks the WebView's history first and leaves the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Method to send google play link open to GA.
     *
     * @param uri the uri to send to GA.
     */
    private void sendGooglePlayLinkClickToGA(@NonNull Uri uri) {
        // Only an exact host and path match counts, e.g. play.google.com/store/apps/details?id=x
        // gives packageID "x"; a URL without id gives null, and other hosts or paths send nothing.
        if (GOOGLE_PLAY_STORE.equals(uri.getHost()) && GOOGLE_PLAY_STORE_PATH.equals(uri.getPath())) {
            String packageID = uri.getQueryParameter("id");
            WatchfaceApplication watchfaceApplication = (WatchfaceApplication) getApplication();
            // Each case sends a screen name and then an event carrying this app's package name and
            // the linked package id.
            if (watchfaceApplication.isNewUser()) {
                GAHelper.getInstance(this).sendScreenName(GAScreenName.FIRST_OPEN_URL);
                GAHelper.getInstance(this).sendEvent(GAScreenName.FIRST_OPEN_URL, getPackageName(), packageID);
            } else {
                GAHelper.getInstance(this).sendScreenName(GAScreenName.OPEN_URL);
                GAHelper.getInstance(this).sendEvent(GAScreenName.OPEN_URL, getPackageName(), packageID);
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        WebView webView = (WebView) findViewById(R.id.webview);
        // The WebView is paused and resumed with the activity so its timers and page work follow
        // the activity lifecycle.
        webView.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Disconnects only the client delivered by the helper's connected callback.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.onPause();
        super.onPause();
    }

}
