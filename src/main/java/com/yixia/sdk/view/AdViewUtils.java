/*
 * Static helpers for ad views. One loads a drawable from the assets folder through the context's
 * class loader; the other limits ad clicks to one per second across all views.
 */
package com.yixia.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.yixia.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class AdViewUtils {

    private static String TAG = "AdViewUtils";
    private static long lastClickTime;

    /**
     * Any throwable while loading is logged and yields null. The stream is closed whenever it was
     * opened.
     */
    public static Drawable loadDrawable(Context context, String filePath) {
        InputStream is = null;
        try {
            is = context.getClass().getClassLoader().getResourceAsStream("assets/" + filePath);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            Drawable drawable = new BitmapDrawable(bitmap);
            return drawable;
        } catch (Throwable e) {
            Logger.error(TAG, "getDrawable", e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.error(TAG, "getDrawable.close Stream", e);
                }
            }
        }
    }

    /**
     * A click is allowed only when more than 1000 ms have passed since the last allowed one. After
     * an allowed click at 5000, a click at 5800 is refused and one at 6001 passes. Refused clicks
     * do not move the timer.
     */
    protected static boolean checkClickInterval() {
        boolean isAllow = false;
        long current_time = Calendar.getInstance().getTimeInMillis();
        if ((current_time - lastClickTime) > 1000) {
            Logger.d(TAG, "delay_time =" + (current_time - lastClickTime));
            isAllow = true;
            lastClickTime = current_time;
        }
        return isAllow;
    }
}
