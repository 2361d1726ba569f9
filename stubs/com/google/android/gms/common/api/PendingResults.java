package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResults (not served). The stand-in services answer
 * at once, so await() returns at once and a callback is called on the caller's thread.
 */
public final class PendingResults {
    private PendingResults() {
    }

    public static <R extends Result> PendingResult<R> immediatePendingResult(final R result) {
        return new PendingResult<R>() {
            @Override
            public R await() {
                return result;
            }

            @Override
            public void setResultCallback(ResultCallback<? super R> callback) {
                callback.onResult(result);
            }
        };
    }
}
