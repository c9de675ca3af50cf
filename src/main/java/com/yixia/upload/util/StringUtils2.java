/*
 * Null-safe emptiness tests for strings; a null or zero-length string is empty, while
 * whitespace-only text such as " " counts as non-empty.
 */
package com.yixia.upload.util;

public class StringUtils2 {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
