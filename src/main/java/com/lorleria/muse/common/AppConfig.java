/*
 * Reads device, app and storage details once, when the class first loads, and holds them in static
 * final fields beside path constants and helpers for URL coding, user flags and a hashed device
 * key. The static block fills each field through the helper methods, using the context from
 * VideoApplication. That context must be available before any AppConfig member is touched, because
 * the filesDir initializer also needs it. Field initializers run in source order, so the paths and
 * cachedUuid are set before the static block runs. Helpers that catch a failure log it and return
 * null, an empty string or a default rather than throwing.
 */
package com.lorleria.muse.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.solvebex.common.downloadlibrary.utils.Md5Util;
import com.lorleria.muse.UserSession;
import com.lorleria.muse.VideoApplication;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppConfig {
    public static final String deviceUuid;
    public static final String channel;

    public static final String osVersion;
    public static final String deviceModel;
    public static final String appVersion;
    public static final String cpuModel;
    public static final String screenResolution;
    public static final String language;
    public static final String imei;

    private static final String LOG_TAG = AppConfig.class.getSimpleName();

    /**
     * External-storage paths are built by plain concatenation, and each directory constant ends in
     * a slash so callers can append file names directly.
     */
    public static final String DCIM_DIR = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
    public static final String CAMERA_DIR = Environment.getExternalStorageDirectory() + "/相机/";
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Muse/";
    /**
     * The internal paths below start from filesDir, which has no trailing slash, so each one adds
     * a leading slash.
     */
    public static final String filesDir =  VideoApplication.getAppContext().getApplicationContext().getFilesDir().getAbsolutePath();
    public static final String BGM_DIR = ROOT_DIR + "bgmusic/";
    public static final String THEME_DIR = filesDir + "/theme/";
    public static final String FILTER_DIR = filesDir + "/filter/";
    public static final String COVER_DIR = filesDir + "/cover/";
    public static final String SHARE_TMP_DIR = ROOT_DIR + "sharetmp/";
    public static final String CAMERA_SCENE_FILE = ROOT_DIR + "/camerascene.xml";

    public static String getCachedUuid() {
        return cachedUuid;
    }

    private static String cachedUuid = "";

    static {
        Context context = VideoApplication.getAppContext();

        // Each value is computed once here and not refreshed, so a later change of locale,
        // permission or orientation does not show in these fields.
        deviceUuid = getOrCreateUuid(context);
        channel = getChannel(context);
        osVersion = getOsVersion();
        deviceModel = getDeviceModel();
        appVersion = getVersionName(context);
        cpuModel = getCpuInfo();
        screenResolution = getScreenResolution(context);
        language = getLanguageCode(context);
        imei = getImei(context);
    }

    /**
     * Reads only the first line of /proc/cpuinfo and returns the text after its first colon and
     * the whitespace that follows, lower-cased. For example, 'Processor\t: AArch64 rev 4' gives
     * 'aarch64 rev 4'. Returns null when the file cannot be opened or read.
     */
    public static String getCpuInfo(){
        String str = null , cpu = null;
        try {
            BufferedReader localBufferedReader = new BufferedReader(
                    new FileReader("/proc/cpuinfo"));
            str = localBufferedReader.readLine();
            cpu = str.split(":\\s+", 2)[1].toLowerCase(Locale.getDefault());
        }catch (FileNotFoundException e1){
            Log.e(LOG_TAG, e1.getMessage());
        }catch (IOException e1){
            Log.e(LOG_TAG, e1.getMessage());
        }
        return cpu;
    }

    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }
        return ChannelUtils.getChannel(context, true);
    }

    /**
     * Returns the id stored under "uuid" in the default shared preferences. On first use it
     * creates one from DeviceUuidFactory and strips the dashes, so a 36-character UUID string is
     * stored as 32 characters. commit() writes synchronously, so later calls and later launches
     * read the same id. Returns null only for a null context.
     */
    public static String getOrCreateUuid(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String id = prefs.getString("uuid", "");
        if ("".equals(id)) {
            DeviceUuidFactory uuid = new DeviceUuidFactory(context);
            id = uuid.getDeviceUuid().toString().replace("-", "");
            prefs.edit().putString("uuid", id).commit();
        }

        return id;
    }

    /**
     * Falls back to "1.0.1" when the package manager cannot find the app's own package.
     */
    public static String getVersionName(Context context){
        String currentVersionName="1.0.1";
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            currentVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionName;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Only a language code ending in "zh" counts as non-English; every other code, for example
     * "fr", returns true, and getLanguageCode turns that into "en".
     */
    public static boolean isEnglishLocale(final Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale = config.locale;

        String lang = sysLocale.getLanguage(); // 获取语言代码 如：zh

        if (lang.endsWith("zh")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses the resource display metrics in the current orientation, so a 1080 by 1920 screen gives
     * "1080x1920" in portrait and "1920x1080" in landscape. The DisplayMetrics created first is
     * replaced at once.
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return "" + screenWidth + "x" + screenHeight;
    }

    public static String getLanguageCode(Context context) {
        if (isEnglishLocale(context)) {
            return "en";
        } else {
            return "cn";
        }
    }

    public static String getImei(Context context) {
        // imei
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Requires phone-state permission; without it the id is unavailable and null is returned.
        try {
            return tm.getDeviceId();
        } catch (SecurityException e) {
            Log.e(LOG_TAG, "device id unavailable", e);
            return null;
        }
    }

    /**
     * Form-encodes the whole string as UTF-8, so "a b/c" becomes "a+b%2Fc". If encoding throws,
     * the input comes back unchanged; null input gives null.
     */
    public static String urlEncode(String url) {
        if (url == null) {
            return null;
        }

        String urlCopy = new String(url);
        try {
            urlCopy = URLEncoder.encode(urlCopy, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return urlCopy;
    }

    /**
     * Returns null for null input and also when decoding throws, for example on a malformed
     * sequence such as "%zz".
     */
    public static String urlDecode(String url) {
        String urlCopy = null;
        if (url != null) {
            try {
                urlCopy = URLDecoder.decode(url, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return urlCopy;
    }

    // 是否新用户
    public static String getNewUserFlag(Context ctx) {
        // The stored value is an epoch-millisecond timestamp kept as text. The result is "1" only
        // when it falls on today's calendar date in the default time zone, so a timestamp from
        // 23:50 yesterday gives "0". A missing or empty value also gives "0".
        String value = (String) PreferenceUtils.getValue(ctx, "user_is_new_time", "");
        if (!value.isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String today = format.format(new Date(System.currentTimeMillis()));
            String newUserDay = format.format(new Date(Long.valueOf(value)));
            if (today.equals(newUserDay))
                return "1";
            else
                return "0";
        }
        return "0";
    }

    public static String getUserFlag() {
        if(UserSession.getInstance().isLoggedIn()){
            return "1";
        }
        return "0";
    }

    /**
     * Joins the Wi-Fi MAC, device id, SIM serial and ANDROID_ID in that order and returns the MD5
     * of the result. A null piece is appended as the text "null". Any exception stops the
     * appending but keeps the pieces already added, so the hash depends on permissions and
     * hardware state. A null context hashes an empty string.
     */
    public static String getDeviceFingerprint(Context context) {
        StringBuilder sb = new StringBuilder();
        if (context != null ) {
            try {
                sb.append(getMacAddress2(context));
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                sb.append(tm.getDeviceId());
                sb.append(tm.getSimSerialNumber());
                sb.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            }catch (Exception e){

            }
        }
        return Md5Util.md5(sb.toString());
    }

    /**
     * Returns an empty string for a null context or for any exception while reading. Otherwise it
     * returns whatever the connection info reports, which may itself be null.
     */
    public static String getMacAddress2(Context context) {
        String macAddr = "";
        if(context != null) {
            try {
                WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                macAddr = wifiInfo.getMacAddress();
            }catch (Exception e) {

            }
        }
        return macAddr;
    }
}
