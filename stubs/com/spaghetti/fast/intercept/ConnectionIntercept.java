package com.spaghetti.fast.intercept;

import java.net.URL;

/**
 * Stand-in for the ConnectionIntercept library (not served), which may reroute a connection
 * before it is opened. Nothing is rerouted here: the URL is returned as given.
 */
public final class ConnectionIntercept {
    private ConnectionIntercept() {
    }

    public static URL checkConnection(URL url) {
        return url;
    }
}
