package com.taltavik.riextensions.iap.billing;

/**
 * The outcome of a billing operation: a billing response code (0 is OK) or one of IabHelper's
 * own negative codes. The callers' messages are not kept: nothing reads them.
 */
public final class IabResult {
    public int response;

    public IabResult(int p_response, String p_message)
    {
        response = p_response;
    }
}
