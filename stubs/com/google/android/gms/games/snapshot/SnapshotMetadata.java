package com.google.android.gms.games.snapshot;

/**
 * Stand-in for Google Play services' SnapshotMetadata (not served): what is known of a saved game
 * without opening it.
 */
public interface SnapshotMetadata {
    String getUniqueName();

    String getDescription();
}
