/*
 * Sets up the app-wide image loader: fixed cache sizes, no manifest-declared modules, and all
 * URL-model loading sent through an OkHttp-backed loader.
 */
package com.app.utility.image;

import android.content.Context;

import androidx.annotation.NonNull;

import app.manager.AppContextHolder;

import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;

import java.io.InputStream;

import com.bumptech.glide.load.model.GlideUrl;

import com.bumptech.glide.module.AppGlideModule;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

/**
 * 全局Glide配置类
 */
@GlideModule
public class GlobalGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        if (builder == null)
            return;
        // Limits are 20 MiB of decoded resources in memory, a 10 MiB bitmap pool, and 50 MiB on
        // disk in a "glideCache" folder under the app's internal cache directory. The disk cache
        // takes its context from AppContextHolder, not from the context passed in.
        builder.setMemoryCache(new LruResourceCache(20 * 1024 * 1024));
        builder.setBitmapPool(new LruBitmapPool(10 * 1024 * 1024));
        builder.setDiskCache(new InternalCacheDiskCacheFactory(AppContextHolder.getContext(), "glideCache", 50 * 1024 * 1024));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Turns off scanning of the manifest for older-style Glide modules, so loader setup comes
        // only from this annotated module.
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace, rather than append, makes every GlideUrl-to-stream load go through
        // OkHttpUrlLoader and the client its no-argument factory supplies.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
