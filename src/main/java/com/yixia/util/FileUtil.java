/*
 * Directory helpers: ensureDir is true when the path is already a directory or mkdirs created it,
 * and exists checks a file inside a folder.
 */
package com.yixia.util;

import java.io.File;

public class FileUtil {
    public static boolean ensureDir(String dir) {
        File f = new File(dir);
        return f.isDirectory() || f.mkdirs();
    }

    public static boolean exists(String dir, String name) {
        return new File(dir, name).exists();
    }
}
