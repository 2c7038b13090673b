/*
 * Stand-in for Google Play services' DataEventBuffer (see Wearable).
 */
package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

/**
 * Lacks the release() of Play services' buffer.
 */
public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> mEvents;

    DataEventBuffer(List<DataEvent> events) {
        mEvents = events;
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }
}
