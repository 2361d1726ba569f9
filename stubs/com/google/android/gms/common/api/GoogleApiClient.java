package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

/**
 * Stand-in for Google Play services' GoogleApiClient (not served). It cannot sign in: connect()
 * tells each failure listener that Play services are missing (ConnectionResult.SERVICE_MISSING),
 * and the client stays unconnected.
 */
public abstract class GoogleApiClient {
    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final ArrayList<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        /**
         * The connection callbacks are never called: this client never connects.
         */
        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            if (listener == null)
                throw new NullPointerException("Listener must not be null");
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            if (listener == null)
                throw new NullPointerException("Listener must not be null");
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            final ArrayList<OnConnectionFailedListener> listeners = new ArrayList<OnConnectionFailedListener>(failedListeners);
            return new GoogleApiClient() {
                @Override
                public void connect() {
                    for (OnConnectionFailedListener listener : listeners)
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                }

                @Override
                public void disconnect() {
                }

                @Override
                public boolean isConnected() {
                    return false;
                }
            };
        }
    }
}
