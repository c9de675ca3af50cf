/*
 * Small file helpers for the download manager: reading a modification time, testing for a
 * directory, finding a file by part of its name, and deleting a tree.
 */
package com.solvebex.common.downloadlibrary.utils;

import java.io.File;
import java.util.Calendar;

public class FileUtils2 {
    /**
     * Passing file.lastModified() through a Calendar returns the same value; for a missing file
     * that value is 0.
     */
    public static long getLastModified(File file) {
        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        cal.setTimeInMillis(time);
        return cal.getTimeInMillis();
    }

    public static File getExistingDirectory(String dirpath) {
        File filea = new File(dirpath);
        File returnfile;
        if (filea.exists() && filea.isDirectory()) {
            returnfile = filea;
        } else {
            returnfile = null;
        }
        return returnfile;
    }

    /**
     * Returns the last match in listFiles order, or null when the directory is missing or nothing
     * matches; subdirectories are not searched.
     */
    public static File findFileContaining(String filepath, String md5) {
        File needfile = null;
        File array[] = new File(filepath).listFiles();
        if (array != null) {
            for (File file : array) {
                if (file.isFile()) {
                    if (file.getName().contains(md5)) {
                        needfile = file;
                    }
                }
            }
        }
        return needfile;
    }

    /**
     * Children are deleted depth-first before the directory itself, since a non-empty directory
     * cannot be deleted.
     */
    public static void deleteRecursively(File dir) {
        if (dir.isFile() || dir.list() == null || dir.list().length == 0) {
            dir.delete();
        } else {
            for (File file : dir.listFiles()) {
                deleteRecursively(file);
            }
            dir.delete();
        }
    }
}
