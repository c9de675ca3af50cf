package com.lorleria.muse.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time tags of lyric and beat files ("mm:ss.xx") and the date stamps of project names.
 */
public class DateFormatUtil {

    /**
     * "mm:ss.xx" to milliseconds; the part after the dot is a decimal fraction of a second.
     */
    public static long parseTimeMillis(String time) {
        // Input without a colon throws ArrayIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        String[] minSec = time.trim().split(":");
        long minutes = Long.parseLong(minSec[0].trim());
        String[] secFrac = minSec[1].split("\\.");
        long millis = minutes * 60 * 1000 + Long.parseLong(secFrac[0].trim()) * 1000;
        if (secFrac.length > 1) {
            // The fraction is padded or cut to three digits: "01:02.5" gives 62500, ".05" gives 50
            // ms, ".1234" gives 123.
            String frac = (secFrac[1].trim() + "000").substring(0, 3);
            millis += Long.parseLong(frac);
        }
        return millis;
    }

    public static int parseTime(String time) {
        return (int) parseTimeMillis(time);
    }

    public static String formatDate(long millis) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. Locale.US keeps
        // ASCII digits, and the default time zone is used.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(millis));
    }
}
