/*
 * Static file helpers. getMimeType, getFileSize, md5, getFileMd5 and fileHash are plain aliases,
 * so every MD5 call ends in getPartMd5 and each alias behaves exactly like its target.
 */
package com.yixia.upload.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * 上传用的文件工具: 扩展名, 类型, 大小, MD5(小写十六进制, 读失败为空串)
 */
public class FileUtils2 {

    public static String extension(String fileName) {
        // Returns the text after the last dot: "a.tar.gz" gives "gz", while null, "readme" or
        // "name." give an empty string.
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public static String mimeType(String path) {
        // The extension is lowercased first, so "clip.MP4" looks up "mp4"; an unknown extension
        // falls back to application/octet-stream.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(path).toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    public static String getMimeType(String path) {
        return mimeType(path);
    }

    public static long fileSize(String path) {
        // File.length() returns 0 for a missing file, so a missing file is not told apart from an
        // empty one.
        return new File(path).length();
    }

    public static long getFileSize(String path) {
        return fileSize(path);
    }

    public static String fileMd5(File file) {
        return getPartMd5(file, 0, -1);
    }

    public static String md5(File file) {
        return fileMd5(file);
    }

    public static String getFileMd5(File file) {
        return fileMd5(file);
    }

    public static String fileHash(String path) {
        return fileMd5(new File(path));
    }

    /**
     * 文件中 offset 起 size 字节(-1 为到文件尾)的MD5
     */
    public static String getPartMd5(File file, long offset, long size) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A negative size means up to end of file: a 20000-byte file with offset 4096 gives
            // 15904 bytes, read as 8192 then 7712.
            long left = size < 0 ? in.length() - offset : size;
            in.seek(offset);
            byte[] buf = new byte[8192];
            while (left > 0) {
                // The cast is safe because the minimum never exceeds 8192.
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                // An early end of file stops the loop, so the digest covers only the bytes that
                // exist.
                if (n < 0) {
                    break;
                }
                md.update(buf, 0, n);
                left -= n;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Two lowercase hex digits per byte give a 32-character string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean copyFile(File from, File to) {
        // FileOutputStream creates or truncates `to`; a failure mid-copy leaves the part already
        // written.
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
