/*
 * Shows an ad full screen. onCreate hides the title, the status bar and, where possible, the
 * navigation bar, then builds a ServerSideAdView from the intent's "text" and "clickUrl" extras
 * plus the shared AdAssets.image. A back press is passed on to that view.
 */
package com.taltavik.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import com.taltavik.debug.DebugLog;
import java.lang.reflect.Method;

public class ServerSideAdActivity extends Activity {

    /**
     * Stays null until onCreate sets it, hence the null check on back press.
     */
    ServerSideAdView adView = null;
    Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //hide status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            try {
                // Found by reflection, so a missing method or a failed call only logs and leaves
                // the activity non-immersive.
                Method m = View.class.getMethod("setSystemUiVisibility", int.class);

                m.invoke(v, new Object[]{View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY});

            } catch (Exception e) {
                DebugLog.log("Can't set immersive mode");
            }
        }
        activityContext = this;

        // Either extra is null if absent and is passed on as is.
        String targetUrl = (String) getIntent().getSerializableExtra("text");
        String clickUrl = (String) getIntent().getSerializableExtra("clickUrl");
        getIntent().getSerializableExtra("beacons");
        setContentView(adView = new ServerSideAdView(this, targetUrl, clickUrl, AdAssets.image));

    }

    @Override
    public void onBackPressed() {
        // The default handling finishes the activity before the view is told of the back press.
        super.onBackPressed();
        if (adView != null) {
            adView.handleBack();
        }
    }
}
