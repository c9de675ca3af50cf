// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.utils;

import android.content.Context;

public class AppContext {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
