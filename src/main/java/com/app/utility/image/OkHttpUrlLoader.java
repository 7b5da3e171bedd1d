/*
 * Plugs OkHttp into Glide's loading pipeline. The Factory gives each loader it builds one
 * OkHttpClient, by default a single lazily created client shared process-wide. Each load request
 * pairs the GlideUrl, which serves as the cache key, with an OkHttpStreamFetcher that does the
 * network read.
 */
package com.app.utility.image;

import androidx.annotation.Nullable;

import app.image.OkHttpClientFactory;
import app.image.OkHttpStreamFetcher;

import java.io.InputStream;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import okhttp3.OkHttpClient;

import com.bumptech.glide.load.Options;

/**
 * A simple model loader for fetching media over http/https using OkHttp.
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    @Nullable
    public ModelLoader.LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // Width, height and options are ignored. The GlideUrl is the cache key, and the fetcher
        // does the actual read with the shared client.
        return new ModelLoader.LoadData<>(model, new OkHttpStreamFetcher(client, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl, so no other registered loader gets a chance at these models.
        return true;
    }

    /**
     * The default factory for creating {@link OkHttpUrlLoader}s.
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        /**
         * Lazily created and shared by every Factory made with the no-argument constructor. It is
         * volatile, so the double-checked read in getInternalClient sees a fully built client.
         */
        private static volatile OkHttpClient internalClient;
        private OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        public Factory() {
            this(getInternalClient());
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Every loader built here shares the factory's client and its connection pool.
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

        /**
         * Double-checked locking: the lock is taken only while the client is still null, so
         * createClient runs at most once even under concurrent first calls.
         */
        private static OkHttpClient getInternalClient() {
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = OkHttpClientFactory.createClient();
                    }
                }
            }
            return internalClient;
        }
    }
}
