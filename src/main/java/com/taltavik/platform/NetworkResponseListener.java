/*
 * Callback that receives a network response as a string.
 */
package com.taltavik.platform;

public interface NetworkResponseListener {
    public void networkResponseAvailable(String response);
}
