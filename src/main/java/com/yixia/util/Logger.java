/*
 * Thin wrappers over android.util.Log: d and debug log at debug level, log at info level, and
 * every error variant logs at error level, passing an empty message when only a throwable is
 * given.
 */
package com.yixia.util;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, "", e);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void logError(String tag, Throwable e) {
        Log.e(tag, "", e);
    }

    public static void logException(String tag, Exception e) {
        Log.e(tag, "", e);
    }
}
