/*
 * Configures the app's generated GlideApp instance with a 500 MB disk cache in a glide folder
 * under the app cache directory. Its memory cache and bitmap pool are 1.2 times Glide's computed
 * defaults. Default request options decode as ARGB_8888 and use loading and error drawables.
 * registerComponents swaps Glide's GlideUrl-to-InputStream loader for OkHttpUrlLoader, so network
 * images go through the RxHttpPlugins OkHttp client.
 */
package com.lorrolio.uphoto.http.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.lorrolio.uphoto.R;

import java.io.File;
import java.io.InputStream;

import rxhttp.RxHttpPlugins;

/**
 * Glide 配置
 */
@GlideModule(glideName = "GlideApp")
public final class GlideConfig extends AppGlideModule {

    /**
     * 磁盘缓存：500M
     */
    public static final int DISK_CACHE_SIZE_BYTES = 500 * 1024 * 1024;

    /**
     * Returning false stops Glide from looking for module declarations in the manifest, leaving
     * annotation-based modules like this one.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // 目录存在，但是如果是个文件，就删除，然后重新创建文件夹
        File cacheLocation = new File(context.getCacheDir(), "glide");
        // A plain file named glide would make mkdirs fail, so it is deleted first; neither boolean
        // result is checked.
        if (cacheLocation.exists() && cacheLocation.isFile()) {
            // 如果存在的是文件，就删除文件，重新创建
            //noinspection ResultOfMethodCallIgnored
            cacheLocation.delete();
        }
        if (!cacheLocation.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cacheLocation.mkdirs();
        }
        // 设置 Glide 磁盘缓存大小
        builder.setDiskCache(() -> DiskLruCacheWrapper.create(cacheLocation, DISK_CACHE_SIZE_BYTES));
        // The calculator sizes caches from device memory and screen; a 20 MB default becomes
        // (int)(20 MB × 1.2) = 24 MB, the cast dropping any fraction.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        // 获取内存缓存大小
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        // 获取Bitmap池的大小
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // 内存缓存和 BitmapPool 均放大为默认值的 1.2 倍
        builder.setMemoryCache(new LruResourceCache((int) (defaultMemoryCacheSize * 1.2)));
        builder.setBitmapPool(new LruBitmapPool((int)(defaultBitmapPoolSize * 1.2)));

        // 默认请求参数：ARGB_8888 格式
        RequestOptions requestOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
                .placeholder(R.drawable.icon_image_loading)     //加载中占位图
                .error(R.drawable.icon_image_error);        //设置图片加载失败默认图
        // These become the base options of every request, which a single request can still
        // override.
        builder.setDefaultRequestOptions(requestOptions);
    }

    /**
     * Every loader built by this factory shares the single OkHttp client of RxHttpPlugins.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // 使用 OkHttp 加载网络图片
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(RxHttpPlugins.getOkHttpClient()));
    }

}
