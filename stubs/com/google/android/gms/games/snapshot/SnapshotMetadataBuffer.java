package com.google.android.gms.games.snapshot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Google Play services' SnapshotMetadataBuffer (not served): the listed saved games.
 */
public final class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata> {
    private final List<SnapshotMetadata> items;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> items) {
        this.items = new ArrayList<SnapshotMetadata>(items);
    }

    public void release() {
        items.clear();
    }

    @Override
    public Iterator<SnapshotMetadata> iterator() {
        return items.iterator();
    }
}
