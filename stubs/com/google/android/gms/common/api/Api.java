package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api (not served): names a service that a GoogleApiClient
 * is built for. The name only labels the declaration; nothing reads it.
 */
public final class Api {
    public Api(String name) {
    }
}
