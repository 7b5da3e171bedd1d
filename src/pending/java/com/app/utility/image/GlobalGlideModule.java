package com.app.utility.image;

import android.content.Context;

import androidx.annotation.NonNull;

import app.manager.AppContextHolder;

import cache.DiskCacheFactory;
import cache.LruMemoryCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;

import java.io.InputStream;

import model.ImageUrl;

import module.AppImageModule;

import pool.BitmapReusePool;

/**
 * 全局Glide配置类
 */
@GlideModule
public class GlobalGlideModule extends AppImageModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        if (builder == null)
            return;
        builder.d(new LruMemoryCache(20 * 1024 * 1024));
        builder.b(new BitmapReusePool(10 * 1024 * 1024));
        builder.c(new DiskCacheFactory(AppContextHolder.getContext(), "glideCache", 50 * 1024 * 1024));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.r(ImageUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
