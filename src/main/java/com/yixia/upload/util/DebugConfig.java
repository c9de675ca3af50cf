/*
 * Static debug flag, false until setDebug(true); logEvent writes to Log.d only while the flag is
 * set.
 */
package com.yixia.upload.util;

import android.util.Log;

public class DebugConfig {
    private static boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        DebugConfig.debug = debug;
    }

    public static void logEvent(String tag, String event) {
        if (debug) {
            Log.d(tag, event);
        }
    }
}
