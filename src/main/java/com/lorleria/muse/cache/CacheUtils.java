/*
 * Static helpers that wipe and measure the app's on-disk caches. These are the internal cache dir,
 * the theme and cover image dirs, the Glide disk cache under servercache/, the share temp dir and
 * videocache/. Each clear method deletes one location recursively. clearAll runs all of them, then
 * recreates the theme and cover dirs. getTotalCacheSize adds up file lengths with getFileSize and
 * turns the byte total into a readable string with formatSize.
 */
package com.lorleria.muse.cache;

import android.content.Context;

import com.lorleria.muse.common.AppConfig;
import com.lorleria.muse.common.FileUtils2;
import com.lorleria.muse.common.PreferenceUtils;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)<br/>
     */
    public static void clearInternalCache(Context context) {

        // Concatenating with "" turns the File from getCacheDir into its path string.
        File file = new File("" + context.getCacheDir());
        FileUtils2.deleteRecursively(file);
    }

    /**
     * 清除本地主题缓存
     */
    public static void clearLocalTheme(Context context) {
        // Resets the stored local theme to an empty string rather than removing the key.
        PreferenceUtils.putValue(context, "applocaltheme", "");
    }

    /**
     * 清除图片缓存
     */
    public static void clearImageCaches() {
        File file = new File(AppConfig.THEME_DIR);
        FileUtils2.deleteRecursively(file);
        file = new File(AppConfig.COVER_DIR);
        FileUtils2.deleteRecursively(file);
    }

    /**
     * 清除 Glide 磁盘缓存
     */
    public static void clearServerCache() {
        // This is the same directory CustomCachingGlideModule passes to Glide's disk cache.
        File file = new File(AppConfig.ROOT_DIR + "servercache/");
        FileUtils2.deleteRecursively(file);
    }

    /**
     * 清除运行缓存
     */
    public static void clearResourceCache() {
        File file = new File(AppConfig.SHARE_TMP_DIR);
        FileUtils2.deleteRecursively(file);
    }

    /**
     * 清除视频缓存
     */
    public static void clearVideoCache() {
        File file = new File(AppConfig.ROOT_DIR + "videocache/");
        FileUtils2.deleteRecursively(file);
    }

    /**
     * The order matters only at the end: clearImageCaches deletes the theme and cover dirs
     * themselves, so they are recreated last and exist again when this returns.
     */
    public static void clearAll(Context context) {

        clearInternalCache(context);
        clearLocalTheme(context);
        clearImageCaches();
        clearServerCache();
        clearResourceCache();
        clearVideoCache();

        FileUtils2.ensureDirectory(AppConfig.THEME_DIR);
        FileUtils2.ensureDirectory(AppConfig.COVER_DIR);
    }

    /**
     * Adds the internal cache, theme, cover, servercache and share-temp dirs. Despite its name,
     * sizeKB holds a byte count, since getFileSize sums File.length values.
     */
    public static String getTotalCacheSize(Context context) {

        double sizeKB = 0;

        try {
            File file = new File("" + context.getCacheDir());
            sizeKB += getFileSize(file);

            file = new File(AppConfig.THEME_DIR);
            sizeKB += getFileSize(file);
            file = new File(AppConfig.COVER_DIR);
            sizeKB += getFileSize(file);
            file = new File(AppConfig.ROOT_DIR + "servercache/");
            sizeKB += getFileSize(file);
            file = new File(AppConfig.SHARE_TMP_DIR);
            sizeKB += getFileSize(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatSize(sizeKB);
    }

    /**
     * Divides by 1024 step by step and stops at the first unit where the value is at least 1,
     * rounding half-up to two decimals. For example, 1536 bytes gives 1.5 KB and 0.0015 MB, so the
     * result is "1.50KB". Any value under 1024 bytes returns "0M".
     */
    public static String formatSize(double size) {

        String retVal = "";
        double tempSize = 0;
        BigDecimal result;

        tempSize = size / 1024; // convert bytes to KB
        if (tempSize < 1) {
            retVal = "0M";
            return retVal;
        }

        size = tempSize / 1024; // convert KB to MB
        if (size < 1) {
            result = new BigDecimal(Double.toString(tempSize));
            retVal = result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            return retVal;
        }

        tempSize = size / 1024; // convert MB to GB
        if (tempSize < 1) {
            result = new BigDecimal(Double.toString(size));
            retVal = result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
            return retVal;
        }

        size = tempSize / 1024; // convert GB to TB
        if (size < 1) {
            result = new BigDecimal(Double.toString(tempSize));
            retVal = result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
            return retVal;
        }

        result = new BigDecimal(size);
        retVal = result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        return retVal;
    }

    /**
     * Recursively adds the lengths of all files below the directory. For a missing path or a plain
     * file, listFiles returns null, the loop throws, and the catch returns the total so far, which
     * is 0 in that case.
     */
    public static long getFileSize(File file) throws Exception {

        long size = 0;
        try {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {

                if (files[i].isDirectory()) {
                    size = size + getFileSize(files[i]);
                }
                else {
                    size = size + files[i].length();
                }
            }

            return size;
        } catch (Exception e) {
            e.printStackTrace();

            return size;
        }
    }
}
