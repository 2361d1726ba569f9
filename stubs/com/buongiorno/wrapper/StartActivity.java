package com.buongiorno.wrapper;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Buongiorno wrapper's StartActivity (not served): starts an activity for a
 * result from the given activity.
 */
public final class StartActivity {
    private StartActivity() {
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
