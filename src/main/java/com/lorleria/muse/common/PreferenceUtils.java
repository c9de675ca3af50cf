/*
 * Every value lives in the single private file muse_config. The reader and the writer dispatch on
 * the runtime type, and get and put only forward to them.
 */
package com.lorleria.muse.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App preferences; a value is read back as the type of its default.
 */
public class PreferenceUtils {
    private static final String PREF_NAME = "muse_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static Object getValue(Context context, String key, Object defValue) {
        SharedPreferences sp = prefs(context);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // A String default, any other type or null reads a string: a default of 5.0 as a Double is
        // read as the string "5.0". A key stored as another type makes SharedPreferences throw
        // ClassCastException.
        return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
    }

    public static void putValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Types without their own setter are stored as their string form; a null value removes
            // the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defValue) {
        return getValue(context, key, defValue);
    }

    public static void put(Context context, String key, Object value) {
        putValue(context, key, value);
    }
}
