/*
 * Thin wrappers that pass a tag and a message to Android's info and debug logs.
 */
package com.lorleria.muse.util;

import android.util.Log;

public class LogUtil {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
