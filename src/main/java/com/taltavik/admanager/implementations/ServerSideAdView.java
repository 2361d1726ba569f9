package com.taltavik.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows a server-side ad's image over the whole activity. A tap opens the ad's click URL in the
 * browser and closes the ad; targetUrl is the ad's own page.
 */
public class ServerSideAdView extends ImageView {

    String targetUrl;
    String clickUrl;

    public ServerSideAdView(final Context context, String targetUrl, final String clickUrl, Bitmap image) {
        super(context);
        this.targetUrl = targetUrl;
        this.clickUrl = clickUrl;
        setScaleType(ScaleType.FIT_CENTER);
        setImageBitmap(image);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
                ((Activity) context).finish();
            }
        });
    }

    /**
     * The ad was dismissed with back: its image is let go, so it is not shown again.
     */
    public void handleBack() {
        setImageBitmap(null);
        AdAssets.image = null;
    }
}
