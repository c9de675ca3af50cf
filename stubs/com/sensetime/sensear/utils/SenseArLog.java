// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.utils;

import android.util.Log;

public class SenseArLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void stickerError(String msg) {
        Log.e("stSticker", String.valueOf(msg));
    }
}
