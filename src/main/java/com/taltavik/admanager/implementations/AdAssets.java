package com.taltavik.admanager.implementations;

import android.graphics.Bitmap;

/**
 * The image of the server-side ad that ServerSideAdActivity shows next.
 */
public final class AdAssets {
    public static Bitmap image;
}
