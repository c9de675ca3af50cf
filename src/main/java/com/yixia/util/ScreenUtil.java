/*
 * Reads the display metrics of the context's resources: the density scale and the screen size in
 * pixels; for example, density 2.0 means one dp spans two pixels.
 */
package com.yixia.util;

import android.content.Context;

public class ScreenUtil {
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
