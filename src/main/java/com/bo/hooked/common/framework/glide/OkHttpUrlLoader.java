package com.bo.hooked.common.framework.glide;

import androidx.annotation.NonNull;

import glide.loader.g_2;
import glide.loader.n_2;
import glide.loader.o_2;
import glide.loader.r_2;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import y6.d_2;

/**
 * 使用 OkHttp 加载图片输入流的模型加载器.
 */
public class OkHttpUrlLoader implements n_2<g_2, InputStream> {
    private final Call.Factory client;

    public OkHttpUrlLoader(@NonNull Call.Factory client) {
        this.client = client;
    }

    @Override
    public n_2.a_2<InputStream> a(
            @NonNull g_2 model, int width, int height, @NonNull d_2 options) {
        // Width, height and options are ignored. Every load uses the shared client with the model.
        return new n_2.a_2<>(model, new s2.d_2(client, model));
    }

    @Override
    public boolean b(@NonNull g_2 url) {
        return true;
    }

    /**
     * The factory for {@link OkHttpUrlLoader}s.
     */
    public static class Factory implements o_2<g_2, InputStream> {
        private final Call.Factory client;

        private static volatile Call.Factory internalClient;

        /**
         * Double-checked locking: volatile makes the client visible across threads, and only one
         * OkHttpClient is created for all no-argument factories.
         */
        private static Call.Factory getInternalClient() {
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = new OkHttpClient();
                    }
                }
            }
            return internalClient;
        }

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            this(getInternalClient());
        }

        /**
         * Constructor for an new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public Factory(@NonNull Call.Factory client) {
            this.client = client;
        }

        @Override
        @NonNull
        public n_2<g_2, InputStream> b(r_2 multiFactory) {
            // Every loader from this factory shares its client.
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }
}
