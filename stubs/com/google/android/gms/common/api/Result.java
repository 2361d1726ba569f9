package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Result (not served): the answer of an API call.
 */
public interface Result {
    Status getStatus();
}
