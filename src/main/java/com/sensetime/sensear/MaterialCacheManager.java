/*
 * Process-wide holder for the material cache: getInstance lazily builds a single MaterialCache
 * from the application context, and the methods here return fixed defaults (null paths, zero size,
 * nothing downloaded or downloading, every material valid) wherever that subtype does not override
 * them.
 */
package com.sensetime.sensear;

import android.content.Context;

/**
 * 材料缓存管理器
 */
class MaterialCacheManager {

    private static MaterialCacheManager instance;

    protected Context context;

    protected MaterialCacheManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation: only the first caller's context is used, and later callers get the
     * same instance whatever context they pass.
     */
    public static MaterialCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MaterialCacheManager.class) {
                if (instance == null) {
                    // The application context is stored, so the singleton does not hold the
                    // caller's own context.
                    instance = new MaterialCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getCachePath() {
        return null;
    }

    public String getMaterialPath(String materialId) {
        return null;
    }

    public void onDownloadProgress(int currentDownloadSize) {
    }

    public void cancelDownload(SenseArMaterial material, SenseArMaterialService.CancelDownloadMaterialListener listener) {

    }

    public void downloadMaterial(SenseArMaterial material, SenseArMaterialService.DownloadMaterialListener listener) {

    }

    public void notifyDownloadResult(String materialId, String cachePath, int result) {
    }

    public long getCacheSize() {
        return 0;
    }

    public boolean isDownloaded(String materialId) {
        return false;
    }

    public boolean isDownloading(String materialId) {
        return false;
    }

    public void clearCache() {

    }

    public boolean isMaterialValid(String materialId) {
        return true;
    }
}
