/*
 * Handles a failed Google Play services connection. If the result carries a resolution, it
 * launches that resolution through the activity and returns true. Otherwise it shows the library's
 * error dialog, or a toast with the caller's message when there is no dialog, and returns false.
 */
package com.taltavik.riextensions.billingutil;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentSender;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.taltavik.riextensions.utilities.Logger;

public final class BillingConnectionHelper {
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient googleApiClient, ConnectionResult connectionResult, int requestCode, String errorMessage) {
        if (connectionResult.hasResolution()) {
            try {
                Logger.log("starting resolution");
                if (connectionResult.hasResolution()) {
                    // The resolution's outcome comes back to the activity's onActivityResult under
                    // the caller's requestCode, so the caller must handle that code there.
                    activity.startIntentSenderForResult(connectionResult.getResolution().getIntentSender(), requestCode, null, 0, 0, 0);
                }
                return true;
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                // When the resolution intent can no longer be sent, the client just retries the
                // connection, and false tells the caller that no resolution is pending.
                googleApiClient.connect();
                return false;
            }
        } else {
            Dialog errDialog = GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(),
                    activity,
                    requestCode);
            if (errDialog != null) {
                errDialog.show();
            } else {
                // no built-in dialog: show the fallback error message
                Toast.makeText(activity,errorMessage,Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }
}
