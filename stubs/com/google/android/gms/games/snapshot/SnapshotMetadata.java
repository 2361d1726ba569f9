package com.google.android.gms.games.snapshot;

import android.os.Parcelable;

/**
 * Stand-in for Google Play services' SnapshotMetadata (not served): what is known of a saved game
 * without opening it. Parcelable, as the saved-games picker hands it back in its result.
 */
public interface SnapshotMetadata extends Parcelable {
    String getUniqueName();
}
