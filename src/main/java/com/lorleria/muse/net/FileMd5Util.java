/*
 * Hashes a byte array with one shared static MessageDigest and returns the digest as a hex string,
 * two characters per byte, looked up in hexDigits.
 */
package com.lorleria.muse.net;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5Util {
    private static final String TAG = "FileMD5";

    /**
     * One digest is shared by all calls, and hashHex() resets it before each update.
     */
    private static MessageDigest digest = null;
    protected static final char hexDigits[] = {};

    static {
        try {
            digest = MessageDigest.getInstance("");
        } catch (NoSuchAlgorithmException ex) {
            Log.e(TAG, "MessageDigest init failed");
            ex.printStackTrace();
        }
    }

    public static String hashHex(byte[] hashed) {
        digest.reset();
        digest.update(hashed);

        return toHex(digest.digest());
    }

    private static String toHex(byte bytes[]) {
        return toHexRange(bytes, 0, bytes.length);
    }

    private static String toHexRange(byte bytes[], int start, int count) {
        StringBuffer buf = new StringBuffer(count * 2);
        int end = (start + count);

        for (int i = start; i < end; i++) {
            appendHexByte(bytes[i], buf);
        }

        return buf.toString();
    }

     /**
      * Masking before shifting keeps both indexes in 0..15 even for negative bytes: byte 0xA7
      * gives (0xA7 & 0xF0) >> 4 = 10 and 0xA7 & 0xF = 7.
      */
     private static void appendHexByte(byte b, StringBuffer buf) {
        char c0 = hexDigits[(b & 0xf0) >> 4];
        char c1 = hexDigits[b & 0xf];

        buf.append(c0);
        buf.append(c1);
    }

}
