package com.taltavik.riextensions.iap.billing;

/**
 * The outcome of a billing operation: a billing response code (0 is OK) or one of IabHelper's
 * own negative codes, with a readable message.
 */
public final class IabResult {
    public int response;
    public String message;

    public IabResult(int p_response, String p_message)
    {
        response = p_response;
        if (p_message == null || p_message.trim().length() == 0)
            message = IabHelper.getResponseDesc(p_response);
        else
            message = p_message + " (response: " + IabHelper.getResponseDesc(p_response) + ")";
    }

    @Override
    public final String toString()
    {
        return "IabResult: " + message;
    }
}
