/*
 * Keeps one instance per name in a static map and maps each to the private SharedPreferences file
 * named "yixia_" plus that name, so "default" reads "yixia_default". All instances share one
 * static application context, which init on any of them sets. Getters and putters called before
 * init throw NullPointerException in prefs().
 */
package com.yixia.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名称划分的SharedPreferences存取
 */
public class SettingsStore {
    private static final Map<String, SettingsStore> stores = new HashMap<>();
    private static Context appContext;
    private final String name;

    private SettingsStore(String name) {
        this.name = name;
    }

    public static SettingsStore getDefault() {
        return getInstance("default");
    }

    public static SettingsStore getInstance() {
        return getDefault();
    }

    /**
     * Synchronized so two threads asking for a new name get the same instance; the map is touched
     * only here.
     */
    public static synchronized SettingsStore getInstance(String name) {
        SettingsStore store = stores.get(name);
        if (store == null) {
            store = new SettingsStore(name);
            stores.put(name, store);
        }
        return store;
    }

    public void init(Context context) {
        // Stores the application context rather than the caller's, so the static field never holds
        // an Activity.
        appContext = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences("yixia_" + name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putString(String key, String value) {
        // Each put opens its own editor and applies one key; apply updates memory at once and
        // writes to disk in the background.
        prefs().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
