package com.google.android.gms.games.snapshot;

import java.io.IOException;

/**
 * Stand-in for Google Play services' SnapshotContents (not served): the bytes of an opened saved
 * game.
 */
public interface SnapshotContents {
    byte[] readFully() throws IOException;

    boolean writeBytes(byte[] content);
}
