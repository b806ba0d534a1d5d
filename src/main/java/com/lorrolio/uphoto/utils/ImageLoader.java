/*
 * Wraps Glide loading for image views, mostly list thumbnails. The thumbnail routes build a
 * signature Key from a file's path, last-modified time and length. They reuse that key for up to a
 * minute through the shared memoryCache map and record path and key as tags on the ImageView.
 * Before each new thumbnail request, those tags and the bitmap already on screen are checked, so
 * rebinding the same unchanged image starts no request. submitInto is the common end point: it
 * writes the tags, picks a placeholder and hands the request to a ThumbTarget, which can keep the
 * previous picture on screen while loading and on failure.
 */
package com.lorrolio.uphoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.luck.picture.lib.config.PictureMimeType;


import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;


public class ImageLoader {

    // 缓存条目：稳定 Key 及其生成时间
    public static final class CacheEntry {
        public final Key key;
        /**
         * Taken from SystemClock.elapsedRealtime(), so the age check in getCachedKey is not
         * affected by wall-clock changes.
         */
        public final long timestamp;

        public CacheEntry(Key key, long timestamp) {
            this.key = key;
            this.timestamp = timestamp;
        }
    }

    /**
     * Shared by all callers and threads and keyed by the raw path string; entries are replaced
     * only after passing CACHE_TIMEOUT_MS, or dropped by removeFromCache or by the wholesale clear
     * in getCachedKey.
     */
    public static final Map<String, CacheEntry> memoryCache = new ConcurrentHashMap<>();
    /**
     * Not a hard cap: the map is cleared only when it already holds more than this, so it can
     * reach 1025 entries before the next miss empties it.
     */
    public static final int MAX_CACHE_SIZE = 1024;
    public static final long CACHE_TIMEOUT_MS = 60_000L; // 60秒缓存超时

    /**
     * Target used for every request sent through submitInto. keepImageOnFail is fixed at creation
     * from whether the view already showed a usable bitmap; when it is set, the start, clear and
     * fail callbacks leave that bitmap in place instead of showing a placeholder or error
     * drawable. startTime, path and debugTag feed only the failure log lines.
     */
    public static final class ThumbTarget extends DrawableImageViewTarget {

        public final boolean keepImageOnFail;
        public final long startTime;
        public final String path;
        public final String debugTag;
        /** Set once this request's own resource is on the view. */
        private boolean resourceShown;

        public ThumbTarget(ImageView view, boolean keepImageOnFail, long startTime, String path, String debugTag) {
            super(view);
            this.keepImageOnFail = keepImageOnFail;
            this.startTime = startTime;
            this.path = path;
            this.debugTag = debugTag;
        }

        @Override
        public void onLoadCleared(@Nullable Drawable errorDrawable) {
            // With keepImageOnFail set and a bitmap over 4x4 still on the view, the super call is
            // skipped, unless that bitmap is this request's resource: Glide takes it back for
            // reuse once the request is cleared, so it must leave the view.
            if (keepImageOnFail && !resourceShown && hasValidBitmap(getView())) {
                return;
            }
            super.onLoadCleared(errorDrawable);
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            // Skipping super leaves the old image visible instead of the placeholder while the new
            // one loads.
            if (keepImageOnFail && hasValidBitmap(getView())) {
                return;
            }
            super.onLoadStarted(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            final ImageView view = getView();
            if (view != null) {
                // Clearing both tags makes isSamePath and isAlreadyLoaded return false next time,
                // so a later bind retries this path instead of being skipped because an older
                // bitmap is still on screen.
                view.setTag(R.id.glide_list_thumb_path, null);
                view.setTag(R.id.glide_list_thumb_key, null);

                // The old image stays and no error drawable is set; this log line says keep, while
                // the branch below says gray.
                if (keepImageOnFail && hasValidBitmap(view)) {
                    long cost = SystemClock.elapsedRealtime() - startTime;
                    KLog.error("[THUMB] FAIL keep dbg=" + debugTag
                            + " ms=" + cost
                            + " path=" + getDisplayName(path));
                    return;
                }
            }
            long cost = SystemClock.elapsedRealtime() - startTime;
            KLog.error("[THUMB] FAIL gray dbg=" + debugTag
                    + " ms=" + cost
                    + " path=" + getDisplayName(path));
            // Shows the request's error drawable: icon_image_error for loadThumbnail and
            // loadImageWithOptions, transparent for the two 160dp routes.
            super.onLoadFailed(errorDrawable);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            // Marks that the view now holds a Glide-owned resource, which onLoadCleared must then
            // remove.
            resourceShown = true;
            super.onResourceReady(resource, transition);
        }
    }

    /**
     * A crossfade of 0 ms with transparent placeholder and error: the view goes blank while
     * loading and on failure, with no fade.
     */
    public static void loadImage(Context context, String imagePath, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.color.transparent)
                .error(R.color.transparent);
        Glide.with(context)
                .load(imagePath)
                .transition(DrawableTransitionOptions.withCrossFade(0))
                .apply(requestOptions)
                .into(imageView);
    }

    /**
     * 按路径加载，并附带 Bitmap 请求；使用基于文件的稳定缓存 Key。
     */
    public static void loadWithBitmapModel(Context context, Bitmap model, String cachePath, ImageView imageView) {
        // No disk cache, and the signature comes from createCacheKey directly rather than the
        // timed map, so each call reads the file's stats.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(createCacheKey(cachePath));

        Glide.with(context)
                .load(cachePath)
                .apply(requestOptions)
                .thumbnail(Glide.with(context).load(model))
                .into(imageView);
    }

    public static void loadRoundCorners(Context c, String imgPath, int radiusDp, ImageView imageView) {
        Glide.with(c)
                .load(imgPath)
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) SizeUtils.dp2px(radiusDp))))
                .listener(new RequestListener<android.graphics.drawable.Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                     Object model,
                                     Target<android.graphics.drawable.Drawable> target,
                                     boolean isFirstResource) {
                        String err = (e != null) ? e.getMessage() : "unknown";
                        // Only the first root cause is appended.
                        if (e != null && e.getRootCauses() != null && !e.getRootCauses().isEmpty()) {
                            err = err + " | rootCause=" + e.getRootCauses().get(0);
                        }
                        KLog.error("GlideUtil", "loadRoundCorners 失败 path=" + imgPath + ", model=" + model + ", isFirstResource=" + isFirstResource + ", err=" + err);
                        if (e != null) {
                            KLog.error("GlideUtil", e.toString());
                        }
                        // Returning false lets Glide go on to the target's own failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(android.graphics.drawable.Drawable resource,
                                     Object model,
                                     Target<android.graphics.drawable.Drawable> target,
                                     DataSource dataSource,
                                     boolean isFirstResource) {
                        // Returning false lets the target display the resource as usual.
                        return false;
                    }
                })
                .into(imageView);
    }


    /**
     * 默认不启用 skipSameImage；path 与 key 均未变化且已有 bitmap 时仍不刷新。
     */
    public static void loadThumbnailDefault(Context context, String srcPath, ImageView imageView) {
        loadThumbnail(context, srcPath, imageView, false);
    }

    /**
     * skipSameImage=true 时，若 imageView 已绑定同一 path 且已有 bitmap，则跳过刷新。
     */
    public static void loadThumbnail(Context context, String srcPath, ImageView imageView, boolean skipSameImage) {
        // RecyclerView/重绑场景：同一个 item + 同一路径 + 已经有bitmap，则直接跳过刷新
        if (skipSameImage && isSamePath(imageView, srcPath)) {
            return;
        }

        // May be up to a minute old; see getCachedKey.
        final Key cacheKey = getCachedKey(srcPath);

        // path 与 key 均未变化且已有 bitmap：跳过
        if (isAlreadyLoaded(imageView, cacheKey, srcPath)) {
            return;
        }

        // ALL stores both source data and decoded result on disk; the signature makes those
        // entries change when the file's time or size does.
        RequestOptions option = new RequestOptions()
                .error(R.drawable.icon_image_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(cacheKey)
                .dontAnimate();

        // content:// 路径限制为 150x150
        if (PictureMimeType.isContent(srcPath)) {
            option = option.override(150, 150);
        }

        loadInto(context, srcPath, imageView, option, cacheKey);
    }

    public static void loadLowPriority(Context context, String imgPath, ImageView imageView) {
        // LOW priority with memory and disk caches bypassed, so every call decodes from the source
        // again.
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.LOW)
                .skipMemoryCache(true)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        KLog.info(imgPath);
        Glide.with(context)
                .load(imgPath)
                .apply(requestOptions)
                .into(imageView);
    }

    /** 稳定缓存 Key：存在的普通文件为 path:lastModified:length，其余为 path 本身 */
    public static Key createCacheKey(@Nullable String path) {
        // Null and empty paths give equal keys.
        if (path == null || path.isEmpty()) {
            return new ObjectKey("");
        }

        // No file lookup for paths that PictureMimeType.isContent accepts; the path itself is the
        // key.
        if (PictureMimeType.isContent(path)) {
            return new ObjectKey(path);
        }

        File f = new File(path);
        // A missing file keys on the path alone, so once the file appears its key changes and
        // results cached before are not reused.
        if (!f.exists()) {
            return new ObjectKey(path);
        }

        long lm = f.lastModified();
        long len = f.length();

        // Example: path /a/b.jpg with lastModified 1000 and length 2048 gives /a/b.jpg:1000:2048;
        // editing the file changes one of the numbers and thus the Glide signature.
        return new ObjectKey(path + ":" + lm + ":" + len);
    }

    public static String getFileName(String path) {
        // Null or empty gives the literal text null, which is what the log lines then show.
        if (path == null || path.isEmpty()) return "null";
        int slashIndex = path.lastIndexOf('/');
        // Example: /a/b/c.jpg returns c.jpg; a path without a slash is returned whole.
        if (slashIndex >= 0) {
            return path.substring(slashIndex + 1);
        }
        return path;
    }

    /** 强缓存判定：ImageView 上 path+key 都未变化且已有 bitmap */
    public static boolean isAlreadyLoaded(ImageView imageView, Key key, String path) {
        // Checked first because the tags prove nothing if the bitmap was recycled or replaced by a
        // placeholder.
        if (!hasValidBitmap(imageView)) return false;
        Object oldPath = imageView.getTag(R.id.glide_list_thumb_path);
        if (path == null || !path.equals(oldPath)) return false;
        Object oldKey = imageView.getTag(R.id.glide_list_thumb_key);
        // ObjectKey compares the wrapped string, so a freshly built key with the same text matches
        // the stored one.
        return key != null && key.equals(oldKey);
    }

    public static String getDisplayName(String src) {
        return getFileName(src);
    }

    /**
     * 清除 Glide 的内存缓存与磁盘缓存。
     * 内存缓存需在主线程清除，磁盘缓存在后台线程清除，这里自动处理线程切换逻辑。
     * 
     * @param context 上下文
     */
    public static void clearCache(Context context) {
        if (context == null) {
            return;
        }
        
        // 清除 Glide 内存缓存（需要在主线程执行）
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 当前已经在主线程，直接执行
            try {
                Glide.get(context).clearMemory();
                KLog.info("已清除Glide内存缓存");
            } catch (Exception e) {
                KLog.warn("清除Glide内存缓存失败: " + e.getMessage());
            }
        } else {
            // 当前不在主线程，切换到主线程执行
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    Glide.get(context).clearMemory();
                    KLog.info("已清除Glide内存缓存");
                } catch (Exception e) {
                    KLog.warn("清除Glide内存缓存失败: " + e.getMessage());
                }
            });
        }
        
        // 清除 Glide 磁盘缓存（在后台线程执行）
        new Thread(() -> {
            try {
                // Glide requires clearDiskCache off the main thread, so a new thread is started on
                // every call; failures are only logged.
                Glide.get(context).clearDiskCache();
                KLog.info("已清除Glide磁盘缓存");
            } catch (Exception e) {
                KLog.warn("清除Glide磁盘缓存失败: " + e.getMessage());
            }
        }).start();
    }

    public static void loadInto(Context context,
                                @Nullable String imgPath,
                                ImageView imageView,
                                RequestOptions requestOptions,
                                Key cacheKey) {
        // Builds the Glide request for the path and hands it to submitInto with no request tag.
        RequestBuilder<Drawable> rb = Glide.with(context).load(imgPath);
        submitInto(rb, imgPath, imageView, requestOptions, cacheKey, null);
    }

    public static void removeFromCache(@Nullable String path) {
        if (path == null || path.isEmpty()) return;
        // The next getCachedKey for this path rebuilds the key from the file's current stats
        // instead of waiting out the minute.
        memoryCache.remove(path);
    }

    public static void loadIntoTagged(Context context,
                                      @Nullable String imgPath,
                                      ImageView imageView,
                                      RequestOptions requestOptions,
                                      Key cacheKey,
                                      @Nullable String requestTag) {
        RequestBuilder<Drawable> rb = Glide.with(context).load(imgPath);
        submitInto(rb, imgPath, imageView, requestOptions, cacheKey, requestTag);
    }

    public static void submit(RequestBuilder<Drawable> rb,
                              @Nullable String imgPath,
                              ImageView imageView,
                              RequestOptions requestOptions,
                              Key cacheKey) {
        submitInto(rb, imgPath, imageView, requestOptions, cacheKey, null);
    }

    /**
     * Must run before Glide replaces the drawable, because keepImageOnFail and the placeholder
     * choice depend on what the view shows at call time. The tags are written before the request
     * starts, so while an older usable bitmap is still shown, a rebind with the same path and key
     * during this load is skipped.
     */
    public static void submitInto(RequestBuilder<Drawable> rb,
                                  @Nullable String imgPath,
                                  ImageView imageView,
                                  RequestOptions requestOptions,
                                  Key cacheKey,
                                  @Nullable String requestTag) {
        Object oldPathTag = imageView.getTag(R.id.glide_list_thumb_path);
        String oldPath = (oldPathTag instanceof String) ? (String) oldPathTag : null;
        if (imgPath != null) {
            imgPath.equals(oldPath);
        }

        // 已有有效 bitmap 时，失败后保留上一张图
        boolean keepImageOnFail = hasValidBitmap(imageView);

        // 没有可保留的图时，占位用透明
        if (!keepImageOnFail) {
            // Only when no usable bitmap is shown; otherwise ThumbTarget.onLoadStarted ignores the
            // placeholder anyway.
            requestOptions = requestOptions.placeholder(android.R.color.transparent);
        }

        // 只打稳定 key，不打 toString
        imageView.setTag(R.id.glide_list_thumb_key, cacheKey);

        // 记录当前请求的路径：用于跳过刷新
        if (imgPath != null) {
            // A null path leaves any older path tag in place while the key tag is still
            // overwritten.
            imageView.setTag(R.id.glide_list_thumb_path, imgPath);
        }

        // A new target per call; Glide clears any earlier request held by the same view before
        // starting this one.
        ThumbTarget target = new ThumbTarget(imageView, keepImageOnFail, SystemClock.elapsedRealtime(), imgPath, requestTag);
        @SuppressWarnings("unchecked") RequestBuilder<Drawable> future = rb.apply(requestOptions);
        future.into(target);
    }

    public static boolean isSamePath(ImageView iv, String srcPath) {
        // An empty path never matches, so such a bind always goes on to the next check.
        if (srcPath == null || srcPath.isEmpty()) return false;
        if (!hasValidBitmap(iv)) return false;
        Object tag = iv.getTag(R.id.glide_list_thumb_path);
        return srcPath.equals(tag);
    }

    public static boolean hasValidBitmap(@Nullable ImageView iv) {
        if (iv == null) return false;
        Drawable d = iv.getDrawable();
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap bmp = ((BitmapDrawable) d).getBitmap();
        // A recycled bitmap, one of 4 pixels or fewer on either side, or any drawable that is not
        // a BitmapDrawable counts as nothing shown; for example a 4x200 bitmap fails.
        return bmp != null && !bmp.isRecycled() && bmp.getWidth() > 4 && bmp.getHeight() > 4;
    }

    /**
     * 获取路径对应的缓存 Key，超时前复用已生成的 Key
     */
    public static Key getCachedKey(@Nullable String srcPath) {
        // These inputs bypass the map: content paths have no file stats to read, and null becomes
        // an empty-string key.
        if (srcPath == null || srcPath.isEmpty() || PictureMimeType.isContent(srcPath)) {
            return new ObjectKey(srcPath == null ? "" : srcPath);
        }

        final long now = SystemClock.elapsedRealtime();

        // 直接从内存缓存获取
        CacheEntry entry = memoryCache.get(srcPath);
        // Example: an entry made at 10000 ms is reused up to 70000 ms and rebuilt from 70001 ms,
        // so a file edit within that minute keeps the old key.
        if (entry != null && (now - entry.timestamp) <= CACHE_TIMEOUT_MS) {
            return entry.key;
        }

        // 创建缓存
        final Key key = createCacheKey(srcPath);

        // Clears every entry once the map is over MAX_CACHE_SIZE, costing one file stat per path
        // on its next use.
        if (memoryCache.size() > MAX_CACHE_SIZE) {
            // 超过容量时直接清空
            memoryCache.clear();
        }
        memoryCache.put(srcPath, new CacheEntry(key, now));
        return key;
    }

    // 加载资源ID/raw，保持原始尺寸
    public static void loadResource(Context context, @DrawableRes @RawRes int resId, ImageView imageView) {
        // Integer.MIN_VALUE is the value of Target.SIZE_ORIGINAL, so Glide decodes at the
        // resource's own size instead of the view's.
        Glide.with(context)
                .load(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .into(imageView);
    }

    public static void loadWithPlaceholders(Context c, String imgPath, ImageView imageView) {
        // Shows icon_image_loading while loading and icon_image_error on failure, with no
        // animation.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.icon_image_loading)
                .error(R.drawable.icon_image_error);
        Glide.with(c)
                .load(imgPath)
                .dontAnimate()
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadResourceFromFragment(Fragment fragment, @DrawableRes @RawRes int resId, ImageView imageView) {
        // Glide.with(fragment) binds the request to the fragment's lifecycle; no disk cache
        // strategy is set, so Glide's default applies.
        Glide.with(fragment)
                .load(resId)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .into(imageView);
    }

    public static void loadResourceTransparent(Context context, @DrawableRes @RawRes int resId, ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.color.transparent)
                .error(R.color.transparent);

        // Neither disk cache nor a visible placeholder or error image.
        Glide.with(context)
                .load(resId)
                .apply(requestOptions)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .into(imageView);
    }
    /**
     * 按路径类型选择加载方式
     */
    public static void loadAuto(Context context, String imgPath, ImageView imageView) {
        KLog.info(imgPath);
        // Content paths go through plain centerCrop loading without tags or timed keys; other
        // paths go through the tag-checked thumbnail route.
        if (PictureMimeType.isContent(imgPath)) {
            ImageLoader.loadWithErrorIcon(context, imgPath, imageView);
            return;
        }
        loadThumbnailDefault(context, imgPath, imageView);
    }

    public static void loadImageDefault(Context context, String imgPath, ImageView imageView) {
        loadImageWithOptions(context, imgPath, imageView, false);
    }


    public static void loadImageWithOptions(Context context, 
                                            String imgPath, 
                                            ImageView imageView,
                                            boolean skipSameImage) {
        if (skipSameImage && isSamePath(imageView, imgPath)) {
            return;
        }

        final Key cacheKey = getCachedKey(imgPath);

        if (isAlreadyLoaded(imageView, cacheKey, imgPath)) {
            return;
        }

        // Same checks and tags as loadThumbnail but without the 150x150 limit for content paths;
        // skipMemoryCache(false) is Glide's default.
        RequestOptions requestOptions = new RequestOptions()
                .error(R.drawable.icon_image_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(cacheKey)
                .skipMemoryCache(false)
                .dontAnimate();

        loadInto(context, imgPath, imageView, requestOptions, cacheKey);
    }

    public static void loadWithErrorIcon(Context context, String imgPath, ImageView imageView) {
        // No signature, tags or placeholder, so cache entries are keyed by the path alone.
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .error(R.drawable.icon_image_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
        Glide.with(context)
                .load(imgPath)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadAvatar(Context c, String imgPath, ImageView imageView) {
        // icon_head_no_login shows while loading, icon_head_login on failure.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.icon_head_no_login)
                .error(R.drawable.icon_head_login);
        Glide.with(c)
                .load(imgPath)
                .apply(requestOptions)
                .into(imageView);
    }

    public static void loadThumbnailSimple(Context context, String imgPath, ImageView imageView) {
        loadThumbnailWithFlag(context, imgPath, imageView, false);
    }

    public static void loadThumbnailWithFlag(Context context,
                                             String imgPath,
                                             ImageView imageView,
                                             boolean skipSameImage) {
        loadThumbnailFull(context, imgPath, imageView, skipSameImage, null);
    }

    public static void loadThumbnailFull(Context context,
                                         String imgPath,
                                         ImageView imageView,
                                         boolean skipSameImage,
                                         @Nullable String requestTag) {
        // requestTag here only turns on the skip log lines; it is passed on for ThumbTarget's
        // failure logs.
        boolean samePath = skipSameImage && isSamePath(imageView, imgPath);
        if (samePath) {
            if (requestTag != null) {
                KLog.info("[THUMB] skipSame dbg=" + requestTag + " path=" + getFileName(imgPath));
            }
            return;
        }

        // 获取稳定的缓存Key
        final Key cacheKey = getCachedKey(imgPath);

        // 强缓存判定：如果图片已经加载好且缓存键未变，直接返回
        if (isAlreadyLoaded(imageView, cacheKey, imgPath)) {
            if (requestTag != null) {
                KLog.info("[THUMB] skipSame dbg=" + requestTag + " path=" + getFileName(imgPath));
            }
            return;
        }

        // 160 dp converted to pixels on each call and used as both width and height.
        final int overridePx = SizeUtils.dp2px(160);
        // RESOURCE keeps only the cropped 160dp result on disk, not the source; the transparent
        // error means a failure over an empty view shows nothing.
        RequestOptions requestOptions = new RequestOptions()
                .error(android.R.color.transparent)
                .centerCrop()
                .override(overridePx, overridePx)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .signature(cacheKey)
                .dontAnimate();

        loadIntoTagged(context, imgPath, imageView, requestOptions, cacheKey, requestTag);
    }

    public static void loadWithFallback(Context context, 
                                       String primaryPath, 
                                       String fallbackPath, 
                                       ImageView imageView) {
        loadWithFallbackDebug(context, primaryPath, fallbackPath, imageView, null);
    }

    public static void loadWithFallbackDebug(Context context,
                                             String primaryPath,
                                             String fallbackPath,
                                             ImageView imageView,
                                             @Nullable String requestTag) {
        // Key：主路径和降级路径都用稳定 key
        final Key cacheKey = getCachedKey(primaryPath);

        // Only the primary path is checked here; unlike loadThumbnailFull there is no path-only
        // test.
        if (isAlreadyLoaded(imageView, cacheKey, primaryPath)) {
            if (requestTag != null) {
                KLog.info("[THUMB] skipSame dbg=" + requestTag + " path=" + getFileName(primaryPath));
            }
            return;
        }

        final int overridePx = SizeUtils.dp2px(160);
        RequestOptions primaryOptions = new RequestOptions()
                .error(android.R.color.transparent)
                .centerCrop()
                .override(overridePx, overridePx)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .signature(cacheKey)
                .dontAnimate();

        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(primaryPath);
        // The fallback is added only when it is non-empty and differs from the primary; as a
        // thumbnail request it can show first and is replaced once the primary is ready.
        if (fallbackPath != null && !fallbackPath.isEmpty() && !fallbackPath.equals(primaryPath)) {
            // Gets its own timed key and no error drawable, so a failing fallback leaves the
            // outcome to the primary request.
            RequestOptions fallbackOptions = new RequestOptions()
                    .centerCrop()
                    .override(overridePx, overridePx)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .signature(getCachedKey(fallbackPath))
                    .dontAnimate();
            requestBuilder = requestBuilder.thumbnail(
                    Glide.with(context).load(fallbackPath).apply(fallbackOptions)
            );
        }

        // Tags record the primary path and key, so while the primary is still loading, a repeat
        // call is skipped once the fallback bitmap is on screen.
        submitInto(requestBuilder, primaryPath, imageView, primaryOptions, cacheKey, requestTag);
    }
}
