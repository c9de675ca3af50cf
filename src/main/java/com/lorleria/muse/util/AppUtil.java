/*
 * Network helpers: one delegates the connection check to NetworkUtils, and the other derives a
 * tracking flag from the active connection.
 */
package com.lorleria.muse.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorleria.muse.common.NetworkUtils;

public class AppUtil {

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkConnected(context);
    }

    /** Network type flag for tracking: "1" on Wi-Fi, "0" otherwise. */
    public static String getTypeFlag(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager or no active network both fall through to "0". A connected
        // Wi-Fi network gives "1", and any other connected type, such as mobile data, gives "0".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "0";
    }
}
