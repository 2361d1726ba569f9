/*
 * Declares the saved-games calls and their result types, which MemorySnapshots answers with
 * results that are already complete.
 */
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

/**
 * Stand-in for Google Play services' Snapshots API (saved games, not served); Games.Snapshots
 * answers it (MemorySnapshots).
 */
public interface Snapshots {
    int DISPLAY_LIMIT_NONE = -1;

    PendingResult<LoadSnapshotsResult> load(GoogleApiClient apiClient, boolean forceReload);

    PendingResult<OpenSnapshotResult> open(GoogleApiClient apiClient, String fileName, boolean createIfNotFound);

    PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient apiClient, String conflictId, Snapshot snapshot);

    PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient apiClient, Snapshot snapshot, SnapshotMetadataChange metadataChange);

    Intent getSelectSnapshotIntent(GoogleApiClient apiClient, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots);

    interface LoadSnapshotsResult extends Result {
        SnapshotMetadataBuffer getSnapshots();
    }

    interface OpenSnapshotResult extends Result {
        Snapshot getSnapshot();

        String getConflictId();

        Snapshot getConflictingSnapshot();
    }

    interface CommitSnapshotResult extends Result {
    }
}
