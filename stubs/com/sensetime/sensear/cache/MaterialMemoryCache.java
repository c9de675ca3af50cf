// Stand-in for SenseTime's SenseAR SDK core (not served).
package com.sensetime.sensear.cache;

import android.util.LruCache;

import java.io.File;

// The downloaded materials held, least recently used dropped first (file deleted) once their bytes
// pass the size.
public class MaterialMemoryCache {
    public static class Entry {
        private final int mSize;
        private final String mFileName;

        public Entry(int size, String fileName) {
            mSize = size;
            mFileName = fileName;
        }

        public String getFileName() {
            return mFileName;
        }
    }

    public interface StoreListener {
        void onStore(String materialFileId, String name, int bytes);
    }

    public interface EvictionListener {
        void onEvicted(String materialFileId);
    }

    private final String mDir;
    private final LruCache<String, Entry> mCache;
    private EvictionListener mEvictionListener;

    public MaterialMemoryCache(int maxSize, String dir) {
        mDir = dir;
        mCache = new LruCache<String, Entry>(Math.max(1, maxSize)) {
            @Override
            protected int sizeOf(String key, Entry value) {
                return Math.max(1, value.mSize);
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Entry oldValue, Entry newValue) {
                if (evicted) {
                    new File(mDir, oldValue.mFileName).delete();
                    if (mEvictionListener != null) {
                        mEvictionListener.onEvicted(key);
                    }
                }
            }
        };
    }

    public void setEvictionListener(EvictionListener listener) {
        mEvictionListener = listener;
    }

    public void put(String materialFileId, Entry entry) {
        mCache.put(materialFileId, entry);
    }

    public Entry get(String materialFileId) {
        return materialFileId == null ? null : mCache.get(materialFileId);
    }

    public void remove(String materialFileId) {
        mCache.remove(materialFileId);
    }

    public void resize(int maxSize) {
        mCache.resize(Math.max(1, maxSize));
    }

    public void clearAll() {
        mCache.evictAll();
    }
}
