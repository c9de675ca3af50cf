// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The record of the material files in a cache folder (id -> size, file name, last use), kept in the
// app's preferences.
public class MaterialDiskCache {
    private SharedPreferences mRecords;

    public MaterialDiskCache(Context context, String dir) {
        mRecords = context.getSharedPreferences("sensear_cache_" + Integer.toHexString(dir.hashCode()), Context.MODE_PRIVATE);
    }

    public void save(String materialFileId, int size, String fileName) {
        JSONObject record = new JSONObject();
        try {
            record.put("size", size).put("fileName", fileName).put("used", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        mRecords.edit().putString(materialFileId, record.toString()).apply();
    }

    public void touch(String materialFileId) {
        CacheRecord record = get(materialFileId);
        if (record != null) {
            save(materialFileId, record.size, record.fileName);
        }
    }

    public boolean contains(String materialFileId) {
        return materialFileId != null && mRecords.contains(materialFileId);
    }

    public void remove(String materialFileId) {
        mRecords.edit().remove(materialFileId).apply();
    }

    /** oldest use first */
    public CacheRecord[] getRecords() {
        List<CacheRecord> records = new ArrayList<>();
        final Map<String, ?> all = mRecords.getAll();
        for (String id : all.keySet()) {
            CacheRecord record = get(id);
            if (record != null) {
                records.add(record);
            }
        }
        records.sort((a, b) -> Long.compare(used(all, a.materialFileId), used(all, b.materialFileId)));
        return records.toArray(new CacheRecord[0]);
    }

    private static long used(Map<String, ?> all, String id) {
        try {
            return new JSONObject((String) all.get(id)).optLong("used");
        } catch (JSONException e) {
            return 0;
        }
    }

    private CacheRecord get(String materialFileId) {
        String value = mRecords.getString(materialFileId, null);
        if (value == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(value);
            CacheRecord record = new CacheRecord();
            record.materialFileId = materialFileId;
            record.size = json.optInt("size");
            record.fileName = json.optString("fileName", null);
            return record;
        } catch (JSONException e) {
            return null;
        }
    }

    public void release() {
    }
}
