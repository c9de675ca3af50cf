/*
 * Extracts each entry of a zip archive beneath a target directory, creating parent folders as
 * needed. It skips directory entries and any entry whose resolved path falls outside the target.
 */
package com.solvebex.common.downloadlibrary.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * descDir is joined to entry names by plain concatenation, so it needs a trailing separator.
     */
    public static void unzip(String zipFile, String descDir) throws IOException {
        unzip(new File(zipFile), descDir);
    }

    @SuppressWarnings("rawtypes")
    public static void unzip(File zipFile, String descDir) throws IOException {
        // 判断目录是否存在
        File pathFile = new File(descDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        ZipFile zip = new ZipFile(zipFile);
        try {
        for (Enumeration entries = zip.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();
            InputStream in = zip.getInputStream(entry);

            // 指定解压后的文件夹+当前zip文件的名称
            String outPath = (descDir + zipEntryName).replaceAll("\\*", "/");
            // 跳过解压目录之外的条目
            if (!new File(outPath).getCanonicalPath().startsWith(pathFile.getCanonicalPath() + File.separator)) {
                // Appending the separator to the canonical target rejects both "../x" and a
                // sibling such as "outdir2/x"; the entry's stream is closed before skipping.
                in.close();
                continue;
            }
            // 判断路径是否存在,不存在则创建文件路径
            File file = new File(outPath.substring(0, outPath.lastIndexOf('/')));
            // The parent folder is the text before the last '/', so this relies on entry paths
            // using '/'.
            if (!file.exists()) {
                file.mkdirs();
            }
            // 判断文件全路径是否为文件夹,如果是上面已经创建,不需要解压
            if (new File(outPath).isDirectory()) {
                // A directory entry such as "dir/" resolves to the folder just created, so it has
                // nothing to copy.
                continue;
            }
            // 输出文件路径信息
            System.out.println(outPath);

            // Overwrites any existing file at that path and copies the entry in 1024-byte chunks.
            OutputStream out = new FileOutputStream(outPath);
            byte[] buf1 = new byte[1024];
            int len;
            while ((len = in.read(buf1)) > 0) {
                out.write(buf1, 0, len);
            }
            in.close();
            out.close();
        }
        } finally {
            // Closes the archive even when an entry fails, and the IOException still reaches the
            // caller.
            zip.close();
        }
        System.out.println("******************解压完毕********************");
    }
}
