/*
 * A Glide module that sets up caching when Glide starts. It doubles Glide's computed default sizes
 * for the memory cache and the bitmap pool. It puts the disk cache in servercache/ under the app
 * root dir, capped at 100 MiB, which is the directory CacheUtils measures and clears. It registers
 * no components.
 */
package com.lorleria.muse.cache;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.lorleria.muse.common.AppConfig;

public class CustomCachingGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize * 2));
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize * 2));
        // The limit is 100 * 1024 * 1024 = 104,857,600 bytes.
        builder.setDiskCache(new DiskLruCacheFactory(AppConfig.ROOT_DIR + "servercache/", 100 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
