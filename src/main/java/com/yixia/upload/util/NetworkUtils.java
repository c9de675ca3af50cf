/*
 * Answers connectivity questions from ConnectivityManager's active network and finds a local
 * address by walking NetworkInterface. Both context methods go through activeInfo. It returns null
 * for a null context, a missing service or no active network, and callers treat null as no
 * connection.
 */
package com.yixia.upload.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * wifi, mobile 或 none
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, Ethernet included, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 第一个非回环地址, 找不到为空串
     */
    public static String getIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (!addr.isLoopbackAddress()) {
                        String host = addr.getHostAddress();
                        // The address family is judged by the text: IPv6 forms contain ':', and
                        // IPv4 forms never do.
                        boolean v4 = host.indexOf(':') < 0;
                        if (v4 == useIPv4) {
                            return host;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Any failure, including a null interface list from the platform, ends the search here
        // with an empty string, as does finding no matching address.
        return "";
    }
}
