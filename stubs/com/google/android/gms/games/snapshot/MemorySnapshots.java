/*
 * Keeps saved games in a map for the life of this object, by unique name, and answers each call
 * with a result that is already complete; open hands out a copy of the bytes that commitAndClose
 * or resolveConflict writes back. Unlike Play Games, which keeps saved games on its servers across
 * runs and devices, nothing here outlives the process.
 */
package com.google.android.gms.games.snapshot;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Games saved-games service (not served): Games.Snapshots. Saved games are
 * kept in memory for the run, by unique name, and every call answers at once. Nothing else writes
 * them, so no conflict (status 4004) ever arises; a name that is not there and may not be created
 * answers STATUS_SNAPSHOT_NOT_FOUND (4000). The saved-games picker is Play Games' own screen: the
 * intent names it, and no activity of this build answers it.
 */
public final class MemorySnapshots implements Snapshots {
    private static final int STATUS_OK = 0;
    private static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;

    private final Map<String, Saved> saved = new LinkedHashMap<String, Saved>();

    /**
     * A saved game. Parcelled, as in the picker's result, it carries its name.
     */
    public static final class Saved implements SnapshotMetadata {
        public static final Parcelable.Creator<Saved> CREATOR = new Parcelable.Creator<Saved>() {
            @Override
            public Saved createFromParcel(Parcel source) {
                return new Saved(source.readString());
            }

            @Override
            public Saved[] newArray(int size) {
                return new Saved[size];
            }
        };

        final String uniqueName;
        byte[] data = new byte[0];

        Saved(String uniqueName) {
            this.uniqueName = uniqueName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uniqueName);
        }

        @Override
        public String getUniqueName() {
            return uniqueName;
        }
    }

    /**
     * An opened saved game: a copy of the stored bytes, written back by commitAndClose.
     */
    private static final class Opened implements Snapshot, SnapshotContents {
        final Saved saved;
        byte[] data;
        boolean closed;

        Opened(Saved saved) {
            this.saved = saved;
            this.data = saved.data.clone();
        }

        @Override
        public SnapshotContents getSnapshotContents() {
            return closed ? null : this;
        }

        @Override
        public byte[] readFully() {
            return data.clone();
        }

        @Override
        public boolean writeBytes(byte[] content) {
            data = content.clone();
            return true;
        }
    }

    private static OpenSnapshotResult openResult(final int statusCode, final Snapshot snapshot) {
        return new OpenSnapshotResult() {
            @Override
            public Status getStatus() {
                return new Status(statusCode);
            }

            @Override
            public Snapshot getSnapshot() {
                return snapshot;
            }

            @Override
            public String getConflictId() {
                return null;
            }

            @Override
            public Snapshot getConflictingSnapshot() {
                return null;
            }
        };
    }

    @Override
    public synchronized PendingResult<LoadSnapshotsResult> load(GoogleApiClient apiClient, boolean forceReload) {
        final SnapshotMetadataBuffer buffer = new SnapshotMetadataBuffer(new ArrayList<SnapshotMetadata>(saved.values()));
        return PendingResults.immediatePendingResult(new LoadSnapshotsResult() {
            @Override
            public Status getStatus() {
                return new Status(STATUS_OK);
            }

            @Override
            public SnapshotMetadataBuffer getSnapshots() {
                return buffer;
            }
        });
    }

    @Override
    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient apiClient, String fileName, boolean createIfNotFound) {
        Saved entry = saved.get(fileName);
        if (entry == null) {
            if (!createIfNotFound)
                return PendingResults.immediatePendingResult(openResult(STATUS_SNAPSHOT_NOT_FOUND, null));
            entry = new Saved(fileName);
            saved.put(fileName, entry);
        }
        return PendingResults.immediatePendingResult(openResult(STATUS_OK, new Opened(entry)));
    }

    /**
     * Keeps the given version as the saved game and hands it back opened.
     */
    @Override
    public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient apiClient, String conflictId, Snapshot snapshot) {
        // conflictId is ignored here, unlike Play Games, which uses it to pick the conflict being
        // resolved.
        Opened opened = (Opened) snapshot;
        opened.saved.data = opened.data.clone();
        return PendingResults.immediatePendingResult(openResult(STATUS_OK, new Opened(opened.saved)));
    }

    /**
     * The metadata change is ignored here, while Play Games stores its description and cover image
     * with the saved game.
     */
    @Override
    public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient apiClient, Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        final Opened opened = (Opened) snapshot;
        opened.saved.data = opened.data.clone();
        opened.closed = true;
        return PendingResults.immediatePendingResult(new CommitSnapshotResult() {
            @Override
            public Status getStatus() {
                return new Status(STATUS_OK);
            }
        });
    }

    @Override
    public Intent getSelectSnapshotIntent(GoogleApiClient apiClient, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        Intent intent = new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT");
        intent.putExtra("com.google.android.gms.games.TITLE", title);
        intent.putExtra("com.google.android.gms.games.ALLOW_CREATE_SNAPSHOT", allowAddButton);
        intent.putExtra("com.google.android.gms.games.ALLOW_DELETE_SNAPSHOT", allowDelete);
        intent.putExtra("com.google.android.gms.games.MAX_SNAPSHOTS", maxSnapshots);
        return intent;
    }
}
