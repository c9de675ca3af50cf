/*
 * Holds all upload settings in static fields: identity values, app metadata, channel, log level
 * and the log, cache and upload directories. There are no instances; LogWriter and other callers
 * read the values straight through the static getters. init reads package name and version data
 * from the PackageManager, and the other values come from their own setters. Values a caller never
 * set stay null, except the defaults given at declaration.
 */
package com.yixia.upload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yixia.upload.util.DebugConfig;
import com.yixia.upload.util.StringUtils2;

import java.io.File;

/**
 * 上传参数配置
 */
public class UploadConfig {
    /**
     * 用户token
     */
    private static String userToken;
    /**
     * 版本号
     */
    private static String appVersion;
    /**
     * Stays 0 before init and becomes -1 when the package lookup fails.
     */
    private static int versionCode;
    private static String packageName;

    /**
     * 渠道
     */
    private static String channel = "appchannel";

    /**
     * App Key
     */
    private static String appKey;
    /**
     * 当前Uid  具体用户标示
     */
    private static String uid;

    private static String suid;
    private static String accessToken;

    //log 保存路径
    private static String logDir;
    /**
     * 日志级别
     **/
    private static int logLevel = 0;

    /**
     * Whatever Context was passed to init; LogWriter uses it to read the network type.
     */
    private static Context appContext;
    private static String cacheDir;

    /**
     * Public, so it can be assigned directly; unlike the log and cache setters, setUploadDir
     * creates no directory.
     */
    public static String uploadDir;

    public static String getUserToken() {
        return userToken;
    }

    public static String getLogDir() {
        return logDir;
    }

    /**
     * Creates missing parent directories too; the mkdirs result is ignored, so the path is stored
     * even if creation failed.
     */
    public static void setLogDir(String logDir) {
        File f = new File(logDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        UploadConfig.logDir = logDir;
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static void setCacheDir(String cacheDir) {
        File f = new File(cacheDir);
        if (!f.exists()) {
            f.mkdirs();
        }
        UploadConfig.cacheDir = cacheDir;
    }

    /**
     * Until this runs, getAppVersion, getPackageName, getAppKey and getAppContext return null and
     * getVersionCodeText returns "0".
     */
    public static void init(Context c, String appKey) {
        appContext = c;
        packageName = c.getPackageName();
        UploadConfig.appKey = appKey;
        UploadConfig.appVersion = readVersionName(c);
        UploadConfig.versionCode = readVersionCode(c);
    }

    /**
     * 应用的版本名
     */
    public static String getAppVersion() {
        return appVersion;
    }

    /**
     * 应用的versionCode
     */
    public static String getVersionCodeText() {
        // Gives "-1" when the lookup in readVersionCode failed.
        return versionCode + "";
    }

    /**
     * 当前的versionCode
     */
    public static int readVersionCode(Context c) {
        // Flag 0 asks for the basic package info only; on NameNotFoundException the -1 default is
        // returned.
        int versionCode = -1;
        try {
            PackageInfo packInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 获取应用的版本号
     */
    public static String readVersionName(Context c) {
        // Returns "" when the package cannot be found.
        String version = "";
        try {
            PackageInfo packInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public static void setChannel(String channel) {
        UploadConfig.channel = channel;
    }

    public static String getChannel() {
        return channel;
    }

    public static boolean isDebug() {
        return DebugConfig.isDebug();
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String accessToken) {
        UploadConfig.accessToken = accessToken;
    }

    /**
     * Whether accessToken counts as empty is decided by StringUtils2.isEmpty; e.g. accessToken ""
     * and uid "42" gives "42".
     */
    public static String getAccessTokenOrUid() {
        if (StringUtils2.isEmpty(accessToken)) {
            return uid;
        }
        return accessToken;
    }

    public static void setUid(String uid) {
        UploadConfig.uid = uid;
    }

    public static String getSuid() {
        return suid;
    }

    public static String getUid() {
        return uid;
    }

    /**
     * 获取APP_KEY
     */
    public static String getAppKey() {
        return appKey;
    }

    public static Context getAppContext() {
        return appContext;
    }


    public static String getPackageName() {
        return packageName;
    }

    /**
     * 设置debug模式
     */
    public static void setDebug(boolean debug) {
        DebugConfig.setDebug(debug);
    }

    public static void setLogLevel(int logLevel) {
        // Any other value is ignored and the previous level is kept.
        switch (logLevel) {
            case 0:
                UploadConfig.logLevel = 0;
                break;
            case 1:
                UploadConfig.logLevel = 1;
                break;
            default:
                break;
        }
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setUploadDir(String uploadDir) {
        UploadConfig.uploadDir = uploadDir;
    }

    public static String getUploadDir() {
        return uploadDir;
    }


}
