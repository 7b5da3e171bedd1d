package com.app.utility.image;

import androidx.annotation.Nullable;

import http.OkHttpClients;
import http.OkHttpStreamFetcher;

import java.io.InputStream;

import model.ImageUrl;
import model.ModelDataLoader;
import model.ModelDataLoaderFactory;
import model.MultiLoaderFactory;

import okhttp3.OkHttpClient;

import options.LoadOptions;

/**
 * A simple model loader for fetching media over http/https using OkHttp.
 */
public class OkHttpUrlLoader implements ModelDataLoader<ImageUrl, InputStream> {

    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    @Nullable
    public ModelDataLoader.LoadRequest<InputStream> buildLoadRequest(ImageUrl model, int width, int height, LoadOptions options) {
        return new ModelDataLoader.LoadRequest<>(model, new OkHttpStreamFetcher(client, model));
    }

    @Override
    public boolean handles(ImageUrl model) {
        return true;
    }

    /**
     * The default factory for creating {@link OkHttpUrlLoader}s.
     */
    public static class Factory implements ModelDataLoaderFactory<ImageUrl, InputStream> {

        private static volatile OkHttpClient internalClient;
        private OkHttpClient client;

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        public Factory() {
            this(getInternalClient());
        }

        @Override
        public ModelDataLoader<ImageUrl, InputStream> build(MultiLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

        private static OkHttpClient getInternalClient() {
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = OkHttpClients.createClient();
                    }
                }
            }
            return internalClient;
        }
    }
}
