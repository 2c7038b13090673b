/*
 * Stand-in for Google Play services' DataApi (see Wearable).
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;

public class DataApi {
    public interface DataItemResult {
    }

    public interface GetFdForAssetResult {
        InputStream getInputStream();
    }

    /**
     * Hands the item, as changed, to every live service of the process.
     */
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        DataEvent event = new DataEvent(DataEvent.TYPE_CHANGED, new DataItem(request.mPath, request.mDataMap));
        for (WearableListenerService service : Wearable.liveServices()) {
            // Runs at once on the caller's thread, even for unchanged data, while Play services
            // delivers later and only on a change.
            service.onDataChanged(new DataEventBuffer(Collections.singletonList(event)));
        }
        return new PendingResult<DataItemResult>(new DataItemResult() {
        });
    }

    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, final Asset asset) {
        return new PendingResult<GetFdForAssetResult>(new GetFdForAssetResult() {
            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(asset.mData);
            }
        });
    }
}
