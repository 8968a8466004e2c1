package com.bo.hooked.common.framework.glide;

import a7.i_2;

import android.content.Context;
import android.os.Build;

import glide.loader.g_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import java.io.InputStream;

public class HookAppGlideModule extends j7.a_2 {

    @Override
    public void a(Context context, Glide glide, Registry registry) {
        registry.r(g_2.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }

    private boolean isLowMemoryDevice() {
        boolean result;
        Runtime runtime = Runtime.getRuntime();
        // A heap limit of 256 * 1024 * 1024 = 268,435,456 bytes or less counts as low memory.
        if (runtime != null)
            result = runtime.maxMemory() <= (256 * 1024 * 1024);
        else
            result = false;
        return result;
    }

    @Override
    public void b(Context context, GlideBuilder builder) {
        // API 23+ with a larger heap gives 2 screens and 0.3f. Anything else gives 1 and 0.15f.
        int minBitmapPoolScreens = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isLowMemoryDevice() ? 2 : 1;
        float bitmapPoolScreens = minBitmapPoolScreens > 1 ? 0.3f : 0.15f;


        i_2 calculator = new i_2.a_2(context)
                .d(minBitmapPoolScreens)
                .c(bitmapPoolScreens)
                .b(0.1f)
                .a();
        builder.b(new a7.g_2(calculator.d()));
    }

    @Override
    public boolean c() {
        return false;
    }
}
