package com.renrifen.watchface.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Connects a Wearable API client at once, reports the connection to its listener, and sends
 * messages and data items to the connected nodes.
 */
public class WearableAPIHelper {

    public interface WearableAPIHelperListener {
        void onWearableAPIConnected(GoogleApiClient apiClient);

        void onWearableAPIConnectionSuspended(int cause);

        void onWearableAPIConnectionFailed(ConnectionResult connectionResult);
    }

    private final GoogleApiClient mApiClient;

    /**
     * @param listener may be null for a helper that only sends
     */
    public WearableAPIHelper(Context context, @Nullable final WearableAPIHelperListener listener) {
        mApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        if (listener != null) {
                            listener.onWearableAPIConnected(mApiClient);
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        if (listener != null) {
                            listener.onWearableAPIConnectionSuspended(cause);
                        }
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        if (listener != null) {
                            listener.onWearableAPIConnectionFailed(result);
                        }
                    }
                })
                .build();
        mApiClient.connect();
    }

    /**
     * Sends the message to every connected node.
     */
    public void putMessage(final String path, final byte[] data, @Nullable final ResultCallback<MessageApi.SendMessageResult> callback) {
        Wearable.NodeApi.getConnectedNodes(mApiClient).setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {
                for (Node node : result.getNodes()) {
                    PendingResult<MessageApi.SendMessageResult> sent = Wearable.MessageApi.sendMessage(mApiClient, node.getId(), path, data);
                    if (callback != null) {
                        sent.setResultCallback(callback);
                    }
                }
            }
        });
    }

    /**
     * Puts the data map as the data item at path, which the data layer hands to every node.
     */
    public void putDataMap(String path, DataMap dataMap, @Nullable ResultCallback<DataApi.DataItemResult> callback) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putAll(dataMap);
        PendingResult<DataApi.DataItemResult> put = Wearable.DataApi.putDataItem(mApiClient, request.asPutDataRequest());
        if (callback != null) {
            put.setResultCallback(callback);
        }
    }

    /**
     * Blocks until the asset's bytes are read, so it must not run on the main thread of a real
     * device.
     *
     * @return the image, or null when the asset holds none
     */
    public Bitmap loadBitmap(Asset asset) {
        return BitmapFactory.decodeStream(Wearable.DataApi.getFdForAsset(mApiClient, asset).await().getInputStream());
    }
}
