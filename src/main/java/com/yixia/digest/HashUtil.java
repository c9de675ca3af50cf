/*
 * Thin delegate to Md5Util.md5; the digest format is decided there.
 */
package com.yixia.digest;

import com.solvebex.common.downloadlibrary.utils.Md5Util;

public class HashUtil {
    /**
     * 字符串的MD5(十六进制)
     */
    public static String hash(String s) {
        return Md5Util.md5(s);
    }
}
