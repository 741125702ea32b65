/*
 * Glide model loader that gives each GlideUrl a new OkHttpStreamFetcher using one shared
 * Call.Factory. Its factory takes a client, as the progress module does, or falls back to one
 * lazily built process-wide client carrying only SERVER_INTERCEPTOR.
 */
package com.example.testandroid.androidapp.progress;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.example.testandroid.androidapp.network.HttpClient;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory client;

    public OkHttpUrlLoader(Call.Factory client) {
        this.client = client;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // Width and height are not used, so the requested size never changes the HTTP request.
        return new OkHttpStreamFetcher(client, model);
    }

    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Volatile so the double-checked lock publishes a fully built client to other threads.
         */
        private static volatile Call.Factory internalClient;
        private Call.Factory client;

        public OkHttpUrlLoaderFactory() {
            this(createDefaultClient());
        }

        public OkHttpUrlLoaderFactory(Call.Factory client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        /**
         * Nothing to release; the shared default client lives on.
         */
        @Override
        public void teardown() {}

        private static Call.Factory createDefaultClient() {
            // Double checked locking, won't create multiple clients
            if (internalClient == null) {
                synchronized (OkHttpUrlLoaderFactory.class) {
                    // Checked again under the lock because another thread may have built it while
                    // this one waited.
                    if (internalClient == null) {
                        internalClient = new OkHttpClient.Builder().addInterceptor(HttpClient.SERVER_INTERCEPTOR).build();
                    }
                }
            }
            return internalClient;
        }
    }
}
