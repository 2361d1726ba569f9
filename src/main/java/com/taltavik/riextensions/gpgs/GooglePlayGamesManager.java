/*
 * Owns the one GoogleApiClient for Games and the Drive app folder and turns its asynchronous
 * sign-in into a blocking call. createClient builds the client and registers a single shared
 * instance as connection callback and as ExtensionListener; it must run before connect. connect
 * marks a request, starts connecting on the UI thread and polls signInResult until onConnected,
 * onConnectionFailed or onActivityResult sets it. A failed requested connect starts a resolution
 * under signInRequestCode, and its outcome returns through onActivityResult, which either retries
 * the connect or reports failure. A responseCode of 10001 in any activity result signs out and
 * disconnects.
 */
package com.taltavik.riextensions.gpgs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.taltavik.riextensions.ExtensionListener;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.billingutil.BillingConnectionHelper;
import com.taltavik.riextensions.playerstats.PlayerStatsLoader;
import com.taltavik.riextensions.playerstats.SignInDelegate;
import com.taltavik.riextensions.utilities.GameUtils;
import com.taltavik.riextensions.utilities.Logger;

public final class GooglePlayGamesManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ExtensionListener {
    /**
     * Null until createClient succeeds; package-visible, so other classes in this package can read
     * it.
     */
    static GoogleApiClient apiClient;
    /**
     * Set to a PlayerStatsLoader in createClient and told about each successful connect.
     */
    static SignInDelegate signInDelegate;
    /**
     * Created on the first getInstance call; the same object receives every callback, so its two
     * flags are shared across them.
     */
    private static GooglePlayGamesManager instance;
    private static int signInRequestCode;
    /**
     * volatile because callbacks set it on other threads while connect polls it.
     */
    private static volatile int signInResult;    // -1:pending, 1:signed in, 2:error, 3:cancelled
    /**
     * Passed through to signInDelegate.onSignedIn on each connect.
     */
    private static SignInCallback signInListener;
    public static boolean gpgsEnabled;
    /**
     * True while a sign-in resolution is under way; onConnectionFailed ignores failures during
     * that time.
     */
    private boolean resolvingError;
    /**
     * True from a connect() request until its first failure or activity result; a failure is
     * resolved only while it is set.
     */
    private boolean connectRequested;

    private GooglePlayGamesManager() {
        this.resolvingError = false;
        this.connectRequested = false;
    }

    /**
     * Any Throwable is only printed and leaves apiClient null; connect then throws inside its
     * posted call, catches it and ends with 2.
     */
    public static void createClient() {
        Logger.log("GPGS init");

        try {

            Activity activity = (Activity) ExtensionManager.activity;
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);
            builder.addConnectionCallbacks(getInstance());
            builder.addOnConnectionFailedListener(getInstance());
            // Both APIs and scopes share this one client, so one connect covers Games and the
            // Drive app folder.
            apiClient = builder.addApi(Games.API).addScope(Games.SCOPE_GAMES).addApi(Drive.API).
                    addScope(Drive.SCOPE_APPFOLDER).build();

            // Registering as listener routes activity results to onActivityResult.
            ExtensionManager.listeners.add(getInstance());
            signInDelegate = new PlayerStatsLoader();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread until a callback sets signInResult, then returns it: 1 signed in,
     * 2 error, 3 cancelled. The shown caller runs it on a worker thread.
     */
    public static int connect() {
        Logger.log("GPGS connect");
        // Check if the connection is already established
        if (isConnected())
            return 1;

        // Initiate connection with the Google Play Services.
        signInResult = -1;
        // signInResult was reset to pending just above, so the wait cannot end on an earlier
        // result; connectRequested lets onConnectionFailed resolve this request's first failure.
        getInstance().connectRequested = true;
        ((Activity) ExtensionManager.activity).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Saved before connecting, so the request is on record in preferences even if
                    // connect throws.
                    GameUtils.savePreference("shouldConnectGPGS", "true");
                    apiClient.connect();
                } catch (Throwable e) {
                    e.printStackTrace();
                    // A throwing connect, for example with apiClient null, ends the wait with 2.
                    signInResult = 2;
                }
            }
        });
        while (signInResult == -1)
        {
            GameUtils.sleepThread();
        }
        return signInResult;
    }

    /**
     * A null client or any Throwable counts as not connected.
     */
    public static boolean isConnected() {
        try {
            if ((apiClient != null) && (apiClient.isConnected()))
                return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static GoogleApiClient getApiClient() {
        return apiClient;
    }

    private static GooglePlayGamesManager getInstance() {
        if (instance == null)
            instance = new GooglePlayGamesManager();

        return instance;
    }

    @Override
    public void onResume() {
    }

    /**
     * On suspension, reconnects by calling apiClient.connect() again.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Logger.log("GPGS onConnectionSuspended");
        try {
            apiClient.connect();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives results for every activity: responseCode 10001 signs out, and otherwise only
     * results under signInRequestCode are handled. Example: OK retries the connect, whose outcome
     * arrives through onConnected or onConnectionFailed; cancel sets 3; 10002 sets 2 and shows the
     * network message.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Object data) {
        Logger.log("GPGS onActivityResult(" + requestCode + "," + responseCode + "," + data + ")");
        try {
            // check if user requested to disconnect my app with Google Play services
            if (responseCode == 10001) {
                Logger.log("GPGS disconnect");
                if (isConnected()) {
                    // Clearing connectRequested means a failure reported after the disconnect is
                    // not resolved.
                    getInstance().connectRequested = false;
                    ((Activity) ExtensionManager.activity).runOnUiThread(new Runnable() {
                        public void run() {
                            // Sign-out and disconnect each have their own try, so a failed
                            // sign-out still disconnects.
                            try {
                                Games.signOut(apiClient);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            try {
                                apiClient.disconnect();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                // check if user requested to login my app with Google Play services
                if (requestCode == signInRequestCode) {
                    // user is returning from Google Play service's auth flow
                    connectRequested = false;
                    // Both flags are cleared, so a failure after the retried connect is not
                    // resolved again; onConnectionFailed ends the wait with 2 instead.
                    resolvingError = false;
                    // OK retries the connect, and cancel reports 3.
                    if (responseCode == Activity.RESULT_OK)
                        apiClient.connect();
                    else if (responseCode == Activity.RESULT_CANCELED)
                        signInResult = 3;
                    else // any other failure result code
                    {
                        signInResult = 2;

                        // Without an activity no toast is shown, but signInResult is already 2, so
                        // connect still returns.
                        Activity source = (Activity) ExtensionManager.activity;
                        if (source == null)
                            Log.e("BaseGameUtils", "*** No Activity. Can't show failure dialog!");
                        else {

                            Toast toastMsg;

                            switch (responseCode) {
                                case 10002: // sign-in failed
                                    toastMsg = Toast.makeText(
                                            source,
                                            "Failed to sign in. Please check your network " +
                                                    "connection and try again.", Toast.LENGTH_LONG);
                                    break;
                                case 10003: // license check failed
                                    toastMsg = Toast.makeText(
                                            source,
                                            "License check failed.", Toast.LENGTH_LONG);
                                    break;
                                case 10004: // app misconfigured
                                    toastMsg = Toast.makeText(
                                            source,
                                            "The application is incorrectly configured. Check that " +
                                                    "the package name and signing certificate match the client ID " +
                                                    "created in Developer Console. Also, if the application is not " +
                                                    "yet published, check that the account you are trying to " +
                                                    "sign in with is listed as a tester account. See logs for more " +
                                                    "information.", Toast.LENGTH_LONG);
                                    break;
                                default:
                                    int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(source);
                                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(availability, source, requestCode);
                                    // Codes without their own case get the generic sign-in
                                    // message.
                                    toastMsg = Toast.makeText(source,
                                            "There was an issue with sign in.  Please try again later.", Toast.LENGTH_LONG);
                                    if (dialog == null) {
                                        // No dialog for the error code given.  Fall back to toast.
                                        Log.e("BaseGamesUtils",
                                                "No standard error dialog available. Making fallback dialog.");
                                        toastMsg = Toast.makeText(source,
                                                "There was an issue with sign in.  Please try again later.", Toast.LENGTH_LONG);
                                    }
                                    break;
                            }

                            toastMsg.show();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.log("GPGS onConnected");
        // The delegate runs before signInResult becomes 1, so connect returns only after
        // onSignedIn has returned.
        signInDelegate.onSignedIn(signInListener);
        signInResult = 1;
    }

    /**
     * Only the first failure of a requested connect is resolved. Failures during a resolution are
     * ignored; one without a request ends a waiting connect (the retry after the sign-in screen)
     * with 2.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.log("GPGS onConnectionFailed:" + result.getErrorCode());
        if (resolvingError)
            return;

        if (!connectRequested) {
            if (signInResult == -1)
                signInResult = 2;
            return;
        }
        // Cleared so that only this failure of the request is resolved.
        connectRequested = false;

        // Attempt to resolve the connection failure.
        resolvingError = true;
        try {
            // resolvingError is set before this call, so failures reported during the resolution
            // are dropped by the check above.
            if (!BillingConnectionHelper.resolveConnectionFailure((Activity) ExtensionManager.activity, apiClient, result, signInRequestCode, "There was an issue with sign in.  Please try again later."))
            {
                // When no resolution can start, error 2 is reported and resolvingError is cleared
                // so a later attempt can try again. When one does start, onActivityResult settles
                // the outcome.
                signInResult = 2;
                resolvingError = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Declares no methods; a value of this type is only handed on to the delegate.
     */
    public interface SignInCallback {
    }

    static {
        // apiClient stays null until createClient builds it.
        apiClient = null;
        // Request code that ties the resolution activity's result back to onActivityResult.
        signInRequestCode = 9001;
        gpgsEnabled = false;
    }
}
