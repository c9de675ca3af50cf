/*
 * Small storage checks: whether external storage is mounted right now, and a File for a named
 * subfolder of the app's private cache directory.
 */
package com.yixia.upload.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getCacheDir(Context context, String subdir) {
        // Only builds the path; no directory is created on disk here.
        return new File(context.getCacheDir(), subdir);
    }
}
