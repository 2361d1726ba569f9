package com.google.android.gms.games.snapshot;

/**
 * Stand-in for Google Play services' Snapshot (not served): an opened saved game.
 */
public interface Snapshot {
    /**
     * Null once the snapshot has been committed and closed.
     */
    SnapshotContents getSnapshotContents();
}
