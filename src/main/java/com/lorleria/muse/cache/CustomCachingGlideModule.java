package com.lorleria.muse.cache;

import android.content.Context;

import com.bumptech.glide.e_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.engine.b.i;
import com.lorleria.muse.common.AppConfig;

/**
 * Raises the memory cache and bitmap pool to twice the sizes the calculator gives for this device,
 * and puts the disk cache under ROOT_DIR/servercache/ with a 100 MB cap.
 * CacheUtils.clearServerCache deletes this same directory.
 */
public class CustomCachingGlideModule implements com.bumptech.glide.e.a {

    @Override
    public void a(Context context, f_2 builder) {
        i calculator = new i(context);
        int defaultMemoryCacheSize = calculator.a();
        int defaultBitmapPoolSize = calculator.b();
        // Doubling trades memory for fewer reloads. If the device default is 24 MB, the cache gets
        // 48 MB.
        builder.a(new com.bumptech.glide.load.engine.b.g(defaultMemoryCacheSize * 2));
        builder.a(new com.bumptech.glide.load.engine.a.f(defaultBitmapPoolSize * 2));
        builder.a(new com.bumptech.glide.load.engine.b.d(AppConfig.ROOT_DIR + "servercache/", 100 * 1024 * 1024));
    }

    @Override
    public void a(Context context, e_2 glide) {
    }
}
