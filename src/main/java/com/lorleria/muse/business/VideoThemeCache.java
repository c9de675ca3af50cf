/*
 * Stores downloaded themes as one JSON array under a preference key. Adding reads the whole list,
 * drops any entry with the same theme id and writes the list back with the new theme last.
 */
package com.lorleria.muse.business;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.net.GsonUtil;
import com.lorleria.muse.net.data.VideoThemeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Themes downloaded on this device, kept as JSON in the preferences.
 */
public class VideoThemeCache {
    private static final String KEY_THEMES = "downloaded_video_themes";
    private static VideoThemeCache instance;
    private final Context context;

    private VideoThemeCache(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that only one instance is made even when it is first called from several
     * threads.
     */
    public static synchronized VideoThemeCache getInstance(Context context) {
        if (instance == null) {
            instance = new VideoThemeCache(context);
        }
        return instance;
    }

    /**
     * An absent key or a JSON null yields a new empty list.
     */
    public synchronized List<VideoThemeItem> loadThemes() {
        String json = (String) PreferenceUtils.getValue(context, KEY_THEMES, "");
        List<VideoThemeItem> themes = TextUtils.isEmpty(json) ? null
                : GsonUtil.getGson().<List<VideoThemeItem>>fromJson(json, new TypeToken<ArrayList<VideoThemeItem>>() {}.getType());
        return themes == null ? new ArrayList<VideoThemeItem>() : themes;
    }

    /**
     * Synchronized together with loadThemes, so two adds in this process cannot lose each other's
     * theme between the read and the write.
     */
    public synchronized void addTheme(VideoThemeItem item) {
        List<VideoThemeItem> themes = loadThemes();
        for (int i = themes.size() - 1; i >= 0; i--) {
            if (themes.get(i).getMusicthemeid() == item.getMusicthemeid()) {
                themes.remove(i);
            }
        }
        themes.add(item);
        PreferenceUtils.putValue(context, KEY_THEMES, GsonUtil.getGson().toJson(themes));
    }
}
