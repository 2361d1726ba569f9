package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult (not served): the answer of an API call, to
 * wait for or to have called back.
 */
public abstract class PendingResult<R extends Result> {
    public abstract R await();

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
