/*
 * Produces the hexadecimal MD5 digest of a string, which the download manager uses to build task
 * keys.
 */
package com.solvebex.common.downloadlibrary.utils;

import java.security.MessageDigest;

/**
 * desc:md5加密工具类
 */
public class Md5Util {
    private static final String TAG = Md5Util.class.getSimpleName();

    public Md5Util() {
    }

    /**
     * Returns 32 uppercase hex characters, two per digest byte, or null if hashing throws;
     * getBytes uses the platform default charset.
     */
    public static final String md5(String s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // byte0 is sign-extended, so >>> 4 then & 0xf isolates the high nibble: 0xA7 (-89)
                // becomes 0xFFFFFFA7, giving 0xA and 'A', and the next line gives '7'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
