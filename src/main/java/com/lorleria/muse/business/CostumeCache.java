/*
 * Keeps the downloaded stickers as one JSON string under a preference key: load parses it, and add
 * rewrites it with the new item last.
 */
package com.lorleria.muse.business;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorleria.muse.common.PreferenceUtils;
import com.lorleria.muse.net.data.CostumeItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded stickers ("My" tab), oldest first, kept as JSON in the preferences.
 */
public class CostumeCache {
    private static CostumeCache instance;
    private Context context;

    public static CostumeCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity.
            instance = new CostumeCache(context.getApplicationContext());
        }
        return instance;
    }

    private CostumeCache(Context context) {
        this.context = context;
    }

    public List<CostumeItemInfo> loadCostumes() {
        String json = (String) PreferenceUtils.getValue(context, "downloadcostumes", "");
        List<CostumeItemInfo> list = TextUtils.isEmpty(json) ? null
                : new Gson().<List<CostumeItemInfo>>fromJson(json, new TypeToken<List<CostumeItemInfo>>() {}.getType());
        // A missing key or a JSON null gives a new empty list, so callers never get null.
        return list != null ? list : new ArrayList<CostumeItemInfo>();
    }

    /** A sticker added again moves to the end, as the newest. */
    public void addCostume(CostumeItemInfo item) {
        List<CostumeItemInfo> list = loadCostumes();
        // Walks backwards so that removing keeps the remaining indexes valid; every entry with the
        // same id goes, e.g. [a, b, c] plus b gives [a, c, b].
        for (int i = list.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list.get(i).getId(), item.getId())) {
                list.remove(i);
            }
        }
        list.add(item);
        PreferenceUtils.putValue(context, "downloadcostumes", new Gson().toJson(list));
    }
}
