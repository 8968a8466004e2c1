/*
 * App-wide Glide configuration: image URLs are fetched through OkHttp, and the memory cache is
 * sized from the device's API level and heap limit.
 */
package com.bo.hooked.common.framework.glide;

import android.content.Context;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

public class HookAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Replaces Glide's default GlideUrl-to-InputStream loader, so network image loads go
        // through OkHttpUrlLoader's shared OkHttpClient.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }

    private boolean isLowMemoryDevice() {
        boolean result;
        Runtime runtime = Runtime.getRuntime();
        // 256 * 1024 * 1024 is 268,435,456 bytes; a heap limit at or below that counts as low
        // memory.
        if (runtime != null)
            result = runtime.maxMemory() <= (256 * 1024 * 1024);
        else
            result = false;
        return result;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // API 23+ with a larger heap gets 2 screens of memory cache and a 0.3 heap multiplier;
        // otherwise 1 screen and 0.15.
        int minBitmapPoolScreens = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isLowMemoryDevice() ? 2 : 1;
        float bitmapPoolScreens = minBitmapPoolScreens > 1 ? 0.3f : 0.15f;


        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(minBitmapPoolScreens)
                .setMaxSizeMultiplier(bitmapPoolScreens)
                .setLowMemoryMaxSizeMultiplier(0.1f)
                .build();
        builder.setMemoryCache(new LruResourceCache(calculator.getMemoryCacheSize()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
