/*
 * Null-tolerant emptiness checks for collections and arrays, a conversion from array to list, and
 * a JSON text dump of a map.
 */
package com.yixia.util;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ArrayUtils {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    /**
     * Same test as isEmpty(Collection): true for null or for a list with no elements.
     */
    public static boolean isEmptyList(List<?> list) {
        return isEmpty(list);
    }

    /**
     * 可修改的列表
     */
    public static <T> List<T> toList(T[] a) {
        // Copies into an ArrayList so add and remove work, which a bare Arrays.asList view would
        // not allow; a null array gives a new empty list, never null.
        return a == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(a));
    }

    public static String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
