/*
 * Glide model loader that fetches GlideUrl images as InputStreams through an OkHttp Call.Factory.
 * Glide asks Factory.build for a loader, and buildLoadData pairs each URL with Glide's
 * OkHttpStreamFetcher, which makes the call when the load runs.
 */
package com.lorrolio.uphoto.http.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;

import okhttp3.Call;

/**
 * 使用 OkHttp 加载图片
 */
public final class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    /**
     * OkHttp 加载器的创建工厂
     */
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        public final Call.Factory callFactory;

        public Factory(@NonNull Call.Factory callFactory) {
            this.callFactory = callFactory;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Each build returns a new loader over the same callFactory; multiFactory is not
            // consulted.
            return new OkHttpUrlLoader(callFactory);
        }

        @Override
        public void teardown() { }
    }

    public final Call.Factory callFactory;

    public OkHttpUrlLoader(@NonNull Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The GlideUrl is also the cache key; width, height and options do not change the request.
        return new LoadData<>(model, new OkHttpStreamFetcher(callFactory, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Accepting every GlideUrl lets this loader serve all of them once registered.
        return true;
    }

}
