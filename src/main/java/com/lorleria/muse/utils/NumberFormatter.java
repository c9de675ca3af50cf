package com.lorleria.muse.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Counts as shown in the app: below 10000 as is, above in units of 10000 ("w") with one decimal.
 */
public class NumberFormatter {

    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Float division printed with one decimal: 12345 gives "1.2w", and 99999 rounds up to
        // "10.0w". Locale.US keeps the dot as the separator.
        return String.format(java.util.Locale.US, "%.1fw", count / 10000f);
    }

    public static String formatNumber(int number) {
        return formatCount(number);
    }

    /** A badge: hidden at 0, "99+" above 99. */
    public static void showCount(Context context, TextView view, int count) {
        // Negative counts are hidden, just like 0.
        if (count <= 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }
}
