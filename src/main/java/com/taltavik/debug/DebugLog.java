package com.taltavik.debug;

import com.taltavik.platform.Debug;

/**
 * Log for the Android-side classes. Messages go to Debug at INFO.
 */
public final class DebugLog {

    public static void log(String message) {
        Debug.print(message, Debug.INFO);
    }
}
