// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sensetime.sensear.utils.AppContext;

public class DeviceInfo {
    public static String getAppVersion() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** the stand-in does not read the phone's IMEI */
    public static String getImei() {
        return "";
    }

    public static String getNetworkType() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "" : info.getTypeName();
    }
}
