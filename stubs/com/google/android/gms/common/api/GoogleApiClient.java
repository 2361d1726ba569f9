package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' GoogleApiClient (not served). It connects once the player
 * has signed in on the stand-in's sign-in screen (SignInActivity) and calls the connection
 * callbacks; until then connect() tells each failure listener that sign-in is required
 * (ConnectionResult.SIGN_IN_REQUIRED), with that screen as the resolution.
 */
public abstract class GoogleApiClient {
    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract Context getContext();

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final ArrayList<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final ArrayList<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * The Api is ignored in this stub, and addScope likewise ignores its scope, unlike Play
         * services, whose builder records each added API and scope.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            if (listener == null)
                throw new NullPointerException("Listener must not be null");
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            if (listener == null)
                throw new NullPointerException("Listener must not be null");
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            final ArrayList<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>(callbacks);
            final ArrayList<OnConnectionFailedListener> listeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
            return new GoogleApiClient() {
                private boolean connected;

                // connect works synchronously here, calling the failure listeners or connection
                // callbacks before it returns, whereas Play services' connect returns at once and
                // reports the outcome later.
                @Override
                public void connect() {
                    if (connected)
                        return;
                    if (!SignInActivity.isSignedIn(context)) {
                        PendingIntent signIn = PendingIntent.getActivity(context, 0, new Intent(context, SignInActivity.class), PendingIntent.FLAG_IMMUTABLE);
                        for (OnConnectionFailedListener listener : listeners)
                            listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
                        return;
                    }
                    connected = true;
                    SignInActivity.startSession(context);
                    for (ConnectionCallbacks callback : connectionCallbacks)
                        callback.onConnected(null);
                }

                @Override
                public void disconnect() {
                    connected = false;
                }

                @Override
                public boolean isConnected() {
                    return connected;
                }

                @Override
                public Context getContext() {
                    return context;
                }
            };
        }
    }
}
