/*
 * Static helpers that read display metrics and configuration from a Context: dp-to-px conversion,
 * screen size, orientation, and the height of a shown navigation bar.
 */
package com.lorleria.mvpowerlibrary.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

public class DimenUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5+0.5, which
        // truncates to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Height of the navigation bar while it is shown: the real screen height minus the usable one.
     */
    public static int getShowNavigationBarHeight(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        View content = activity.getWindow().getDecorView();
        // The decor view reports height 0 before layout, so the display height is used then. The
        // Math.max keeps the result from going negative.
        int visible = content.getHeight() > 0 ? content.getHeight() : getDisplayHeight(activity);
        return Math.max(0, real.heightPixels - visible);
    }
}
