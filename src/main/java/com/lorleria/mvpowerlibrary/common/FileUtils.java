/*
 * Static file helpers: creating folders, deleting recursively, reading a file into a UTF-8 string,
 * saving bitmaps as JPEG and scaling bitmaps.
 */
package com.lorleria.mvpowerlibrary.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static boolean mkdirs(String folder) {
        File dir = new File(folder);
        // True when the folder already exists; otherwise the result of creating it.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(File file) {
        // listFiles is null for a plain file, so recursion only descends into folders. Children go
        // first because a non-empty folder cannot be deleted. A child's failure is ignored; only
        // this file's own delete result is returned.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static String readFile(String path) throws IOException {
        return inputStream2String(new FileInputStream(path));
    }

    public static String inputStream2String(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are collected whole and then decoded, so a multi-byte character split
            // across two reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            // The caller's stream is closed here even when reading fails.
            is.close();
        }
    }

    public static boolean saveToImage(Bitmap bitmap, String path) {
        // JPEG at full quality, 100.
        return saveThumb(path, bitmap, 100);
    }

    public static boolean saveThumb(String path, Bitmap bitmap, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null) {
            // The mkdirs result is ignored; a missing folder shows up when opening the stream
            // throws, which returns false.
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Bitmap scaleImage(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
