package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Play services' SnapshotMetadataChange (not served): what a commit would
 * change of a saved game's description and cover image. Nothing of this build reads them back,
 * so they are not kept.
 */
public final class SnapshotMetadataChange {

    public static final class Builder {
        public Builder setDescription(String description) {
            return this;
        }

        public Builder setCoverImage(Bitmap coverImage) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
