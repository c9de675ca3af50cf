/*
 * Renders downloaded and total byte counts as megabytes with two decimals; for example, 1572864
 * and 10485760 give 1.50M/10.00M.
 */
package com.yixia.sdk.format;

import java.text.DecimalFormat;

public class SizeFormat {
    private static final DecimalFormat formatter = new DecimalFormat("0.00");

    public static String formatProgress(long downloadSize, long totalSize) {
        return formatter.format(downloadSize / (1024 * 1024F)) + "M/" + formatter.format(totalSize / (1024 * 1024F)) + "M";
    }
}
