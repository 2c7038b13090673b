/*
 * Stand-in for Google Play services' MessageApi (see Wearable).
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageApi {
    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public interface SendMessageResult {
    }

    final List<MessageListener> mListeners = new CopyOnWriteArrayList<>();

    public void addListener(GoogleApiClient client, MessageListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Hands the message to every listener and live service of the process.
     */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        MessageEvent event = new MessageEvent(path, data);
        // Ignores nodeId and delivers at once on the caller's thread, while Play services sends
        // asynchronously to that one node.
        for (MessageListener listener : mListeners) {
            listener.onMessageReceived(event);
        }
        for (WearableListenerService service : Wearable.liveServices()) {
            service.onMessageReceived(event);
        }
        return new PendingResult<SendMessageResult>(new SendMessageResult() {
        });
    }
}
