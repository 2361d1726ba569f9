package com.taltavik.admanager.implementations;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a server-side ad's image over the whole activity. The ad's URLs are handed in by
 * ServerSideAdActivity; nothing here reads them.
 */
public class ServerSideAdView extends ImageView {

    public ServerSideAdView(Context context, String targetUrl, String clickUrl, Bitmap image) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setImageBitmap(image);
    }

    /**
     * The ad was dismissed with back: its image is let go, so it is not shown again.
     */
    public void handleBack() {
        setImageBitmap(null);
        AdAssets.image = null;
    }
}
