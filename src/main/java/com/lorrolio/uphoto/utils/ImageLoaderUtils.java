/*
 * Starts Glide loads into ImageViews with a different option set per call site, and clears Glide's
 * caches. The keyed loaders (loadImageWithKey, loadThumbnailWithKey, loadFileWithKey) share one
 * path: build a cache key, ask isAlreadyLoaded whether the view's tags already match, and
 * otherwise hand off to loadThumbnail. loadThumbnail writes the path and key tags, adds the
 * loading placeholder only to an empty view, and loads into a ThumbTarget that can keep the
 * current picture when a load starts or fails. hasContent is the single test of "usable drawable"
 * for isAlreadyLoaded, loadThumbnail and ThumbTarget. The other loaders call Glide directly and
 * neither read nor write these tags.
 */
package com.lorrolio.uphoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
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

/**
 * Static helpers around Glide. Several loaders tag the ImageView with the path and cache key
 * they last requested. A later call with the same path and key, while the view still shows a
 * usable drawable, then skips the request entirely.
 */
public class ImageLoaderUtils {

    /**
     * Same test as hasContent; ThumbTarget calls it to decide whether the view's current drawable
     * is worth keeping.
     */
    public static boolean isLoaded(Drawable drawable) {
        return hasContent(drawable);
    }
    /**
     * A null context returns at once. Glide needs clearMemory on the main thread and
     * clearDiskCache off it, so the two halves run on different threads with no ordering between
     * them. Failures are only logged.
     */
    public static void clearGlideCache(Context context) {
        if (context == null) return;

        // Already on the main thread, so memory is cleared synchronously; from any other thread
        // the same work is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                Glide.get(context).clearMemory();
                KLog.debug("已清除Glide内存缓存");
            } catch (Exception e) {
                KLog.error("清除Glide内存缓存失败: " + e.getMessage());
            }
        } else {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    Glide.get(context).clearMemory();
                    KLog.debug("已清除Glide内存缓存");
                } catch (Exception e) {
                    KLog.error("清除Glide内存缓存失败: " + e.getMessage());
                }
            });
        }
        // Each call starts a new thread for the disk clear, whether or not the memory clear has
        // run yet.
        new Thread(() -> {
            try {
                Glide.get(context).clearDiskCache();
                KLog.debug("已清除Glide磁盘缓存");
            } catch (Exception e) {
                KLog.error("清除Glide磁盘缓存失败: " + e.getMessage());
            }
        }).start();
    }

    /**
     * 已有有效内容时不展示loading；加载开始或失败时若当前图仍有效则保留当前图。
     */
    public static void loadThumbnail(
            Context context,
            String path,
            ImageView imageView,
            RequestOptions requestOptions,
            Key key
    ) {
        // Reads the path this view was last tagged with, so the path change can be logged.
        Object tag = imageView.getTag(R.id.glide_list_thumb_path);
        String prev = tag instanceof String ? (String) tag : null;
        // A null path never counts as the same path, even when the view was never tagged.
        boolean samePath = path != null && path.equals(prev);
        boolean hasContent = hasContent(imageView.getDrawable());

        if (!samePath) {
            KLog.debug("EditThumbDbg", "glide keepCurrent prev=" + getFileName(prev) + " → now=" + getFileName(path)
                    + " hasContent=" + hasContent);
        }
        // The placeholder is added only when nothing usable is shown, so a view that already has a
        // picture keeps it until the new image arrives.
        if (!hasContent) {
            requestOptions = requestOptions.placeholder(R.drawable.icon_image_loading);
        }
        // The key tag is always replaced but the path tag only for a non-null path, so a null path
        // leaves the older path tag in place. Both are written before the load finishes, so a
        // repeat call with the same path and key returns early while the previous drawable is
        // still shown.
        imageView.setTag(R.id.glide_list_thumb_key, key);
        if (path != null) {
            imageView.setTag(R.id.glide_list_thumb_path, path);
        }
        // hasContent was measured before the request and becomes keepCurrent, fixing the target's
        // behaviour for this load.
        Glide.with(context)
                .load(path)
                .apply(requestOptions)
                .into(new ThumbTarget(imageView, hasContent));
    }

    /**
     * ImageView target whose start and failure callbacks can leave the current drawable alone
     * instead of replacing it.
     */
    public static final class ThumbTarget extends DrawableImageViewTarget {
        public final boolean keepCurrent;

        public ThumbTarget(ImageView view, boolean keepCurrent) {
            super(view);
            this.keepCurrent = keepCurrent;
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            // If the view still holds usable content, returning here skips the super call, so
            // neither the view nor its picture is cleared while the new image loads.
            if (keepCurrent && ImageLoaderUtils.isLoaded(getView().getDrawable())) {
                return;
            }
            // The super call takes what is shown off the view and sets the placeholder, if any.
            super.onLoadStarted(placeholder);
            if (placeholder != null) {
                setDrawable(placeholder);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // On failure the existing picture wins over the error drawable when keepCurrent is set
            // and that picture is still usable.
            if (keepCurrent && ImageLoaderUtils.isLoaded(getView().getDrawable())) {
                return;
            }
            super.onLoadFailed(errorDrawable);
            if (errorDrawable != null) {
                setDrawable(errorDrawable);
            }
        }
    }

    /**
     * Null is empty. A BitmapDrawable counts only if its bitmap is present and not recycled. Any
     * other Drawable type counts as content without inspection, so a placeholder or error image
     * that is not a BitmapDrawable also counts as loaded.
     */
    public static boolean hasContent(@Nullable Drawable drawable) {
        if (drawable == null) {
            return false;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap != null && !bitmap.isRecycled();
        }
        return true;
    }

    /**
     * Integer.MIN_VALUE for both sides equals Glide's Target.SIZE_ORIGINAL, so the resource is
     * decoded at its own size instead of the view's.
     */
    public static void loadResource(Context context, @DrawableRes @RawRes int resId, ImageView imageView) {
        Glide.with(context)
            .load(resId)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .into(imageView);
    }

    /**
     * Shows the loading image, then the URL's image or the error image, with no fade.
     */
    public static void loadWithPlaceholder(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
            .placeholder(R.drawable.icon_image_loading)
            .error(R.drawable.icon_image_error);
            
        Glide.with(context)
            .load(url)
            .dontAnimate()
            .apply(options)
            .into(imageView);
    }


    /**
     * Bound to the fragment's lifecycle, at original size, with Glide's default disk strategy.
     */
    public static void loadResourceInFragment(Fragment fragment, @DrawableRes @RawRes int resId, ImageView imageView) {
        Glide.with(fragment)
            .load(resId)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .into(imageView);
    }

    /**
     * Transparent placeholder and error, so nothing visible appears before the image or on
     * failure; the result is never written to disk.
     */
    public static void loadTransparent(Context context, @DrawableRes @RawRes int resId, ImageView imageView) {
        RequestOptions options = new RequestOptions()
            .placeholder(R.color.transparent)
            .error(R.color.transparent);
            
        Glide.with(context)
            .load(resId)
            .apply(options)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
            .into(imageView);
    }


    public static void loadImageAuto(Context context, String filePath, ImageView iv) {
        KLog.debug(filePath);
        if (PictureMimeType.isContent(filePath)) {
            loadContentUri(context,filePath,iv);
        }else{
            loadFile(context,filePath,iv);
        }
    }

    /** 默认使用包含 lastModified/length 的 key，同 path 内容更新后会重载。 */
    public static void loadImageSimple(Context context, String filePath, ImageView iv) {
        loadImageWithKey(context, filePath, iv, false);
    }

    /**
     * @param stableKeyByPathOnly true 时用仅 path 的稳定 key（同路径不重载）；false 时用包含 lastModified/length 的 key（路径不变内容变时也会重载）。
     */
    public static void loadImageWithKey(Context context, String filePath, ImageView iv, boolean stableKeyByPathOnly) {
        // With the stable key a null path becomes an empty-string key. Otherwise buildCacheKey
        // adds file state, so the same path after an edit yields a new key and is reloaded.
        Key cacheKey = stableKeyByPathOnly
                ? new ObjectKey(filePath != null ? filePath : "")
                : buildCacheKey(filePath);
        if (isAlreadyLoaded(iv, cacheKey, filePath)) {
            return;
        }
        // The signature makes Glide's memory and disk caches treat each key as a separate entry.
        // No placeholder is set here; loadThumbnail adds one only when the view is empty.
        RequestOptions options = new RequestOptions()
                .error(R.drawable.icon_image_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(cacheKey)
                .skipMemoryCache(false)
                .dontAnimate();
        loadThumbnail(context, filePath, iv, options, cacheKey);
    }

    /**
     * Not keyed and not tagged: every call issues a new request, and a content URI's key would be
     * its bare string anyway.
     */
    public static void loadContentUri(Context context, String uriString, ImageView iv) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.icon_image_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);
        Glide.with(context)
                .load(uriString)
                .apply(options)
                .into(iv);
    }

    /**
     * The placeholder and error images are two different head icons, so a failed load looks
     * different from a pending one.
     */
    public static void loadAvatar(Context context, String filePath, ImageView iv) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_head_no_login)
                .error(R.drawable.icon_head_login);
        Glide.with(context)
                .load(filePath)
                .apply(options)
                .into(iv);
    }

    /** 列表缩略图默认：用包含 lastModified/length 的 key，同 path 内容更新后会自动重载。 */
    public static void loadThumbnailDefault(Context context, String filePath, ImageView iv) {
        loadThumbnailWithKey(context, filePath, iv, false);
    }

    /**
     * @param stableKeyByPathOnly true 时仅用 path 做稳定 key（同路径不重载）；false 时用 path+lastModified+length（内容更新后会重载）。
     */
    public static void loadThumbnailWithKey(Context context, String filePath, ImageView iv, boolean stableKeyByPathOnly) {
        // Same key choice as loadImageWithKey.
        Key cacheKey = stableKeyByPathOnly
                ? new ObjectKey(filePath != null ? filePath : "")
                : buildCacheKey(filePath);
        if (isAlreadyLoaded(iv, cacheKey, filePath)) {
            return;
        }
        // 160 dp converted to pixels gives a square decode size. center-crop fills it, and
        // RESOURCE caches only the resized result on disk, not the full source.
        int thumbSize = SizeUtils.dp2px(160f);
        RequestOptions options = new RequestOptions()
                .error(R.drawable.icon_image_error) // 设置错误图
                .centerCrop()
                .override(thumbSize, thumbSize)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .signature(cacheKey)
                .dontAnimate();
        loadThumbnail(context, filePath, iv, options, cacheKey);
    }

    /**
     * A cross-fade of duration 0 swaps the transparent placeholder for the image with no visible
     * fade.
     */
    public static void loadImageTransformed(Context context, String imageUrl, ImageView imageView) {
        RequestOptions options = new RequestOptions()
            .placeholder(R.color.transparent)
            .error(R.color.transparent);

        Glide.with(context)
            .load(imageUrl)
            .transition(DrawableTransitionOptions.withCrossFade(0))
            .apply(options)
            .into(imageView);
    }

    /**
     * The given bitmap is shown first as a thumbnail request until the URL finishes loading.
     * Nothing goes to disk, and the signature follows the file's current state.
     */
    public static void loadBitmapWithPreview(Context context, Bitmap bitmap, String imageUrl, ImageView imageView) {
        RequestOptions options = new RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .signature(buildCacheKey(imageUrl));

        Glide.with(context)
            .load(imageUrl)
            .apply(options)
            .thumbnail(Glide.with(context)
                    .load(bitmap))
            .into(imageView);
    }

    /**
     * corners is in dp and converted to pixels. Cropping runs before rounding, so the corners are
     * cut on the cropped square and not on the uncropped bitmap.
     */
    public static void loadRoundCorners(Context context, String imageUrl, int corners, ImageView imageView) {
        Glide.with(context)
                .load(imageUrl)
                .transform(new MultiTransformation<>(
                    new CenterCrop(),
                    new RoundedCorners(SizeUtils.dp2px(corners))
                ))
                .listener(new RequestListener<Drawable>() {
                    // Only logs. Returning false lets Glide go on with its usual failure handling
                    // on the target.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        String root = "unknown";
                        if (e != null) {
                            root = e.getMessage();
                            // Adds the first root cause when there is one; with a null exception
                            // the message stays "unknown".
                            if (e.getRootCauses() != null && !e.getRootCauses().isEmpty()) {
                                root = root + " | rootCause=" + e.getRootCauses().get(0);
                            }
                        }
                        KLog.error("GlideUtil", "loadRoundCorners 失败 path=" + imageUrl + ", model=" + model + ", isFirstResource=" + isFirstResource + ", err=" + root);
                        if (e != null) {
                            KLog.error("GlideUtil", e.toString());
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * 默认使用包含 lastModified/length 的 key，路径不变而内容更新时会重载。
     * content:// URI 会限制加载尺寸。
     */
    public static void loadFile(Context context, String url, ImageView imageView) {
        loadFileWithKey(context, url, imageView, false);
    }

    /**
     * @param stableKeyByPathOnly true 时用仅 path 的稳定 key（同路径不重载）；false 时用包含 lastModified/length 的 key。
     */
    public static void loadFileWithKey(Context context, String url, ImageView imageView, boolean stableKeyByPathOnly) {
        // Same key choice as loadImageWithKey.
        Key cacheKey = stableKeyByPathOnly
                ? new ObjectKey(url != null ? url : "")
                : buildCacheKey(url);
        if (isAlreadyLoaded(imageView, cacheKey, url)) {
            return;
        }
        RequestOptions options = new RequestOptions()
            .error(R.drawable.icon_image_error)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .signature(cacheKey)
            .dontAnimate();
        if (PictureMimeType.isContent(url)) {
            options = options.override(150,150);
        }
        loadThumbnail(context, url, imageView, options, cacheKey);
    }
    /**
     * Low priority, and it skips both memory and disk caches, so every call decodes the source
     * again.
     */
    public static void loadLowPriority(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
            .priority(Priority.LOW)
            .skipMemoryCache(true)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.NONE);
        KLog.debug(url);
        Glide.with(context)
            .load(url)
            .apply(options)
            .into(imageView);
    }

    /**
     * 根据文件路径和状态构建缓存key
     * @param filePath 文件路径
     * @return 缓存key
     */
    public static Key buildCacheKey(String filePath) {
        if (filePath == null || filePath.isEmpty() || PictureMimeType.isContent(filePath)) {
            return new ObjectKey(filePath != null ? filePath : "");
        }
        
        File file = new File(filePath);
        // A missing file keys on the path alone; once the file appears, its key gains state and
        // the view reloads.
        if (!file.exists()) {
            // 文件不存在，使用简单的path作为key
            return new ObjectKey(filePath);
        }
        // Any change to modification time or size changes the key. For example, "/sdcard/a.jpg"
        // with lastModified 1000 and length 2048 gives "/sdcard/a.jpg:1000:2048".
        long lm = file.lastModified();
        long len = file.length();
        String state = lm + ":" + len;
        String key = filePath + ":" + state;
        return new ObjectKey(key);
    }

    /**
     * Used only for log text: null or empty gives the literal "null", and a path without '/' is
     * returned whole.
     */
    public static String getFileName(String path) {
        if (path == null || path.isEmpty()) return "null";
        int i = path.lastIndexOf('/');
        return i >= 0 ? path.substring(i + 1) : path;
    }



    /** 当前 ImageView 仍有有效内容且已是该 path 的该 key 时返回 true，可跳过本次 Glide 加载 */
    public static boolean isAlreadyLoaded(ImageView imageView, Key cacheKey, String filePath) {
        // All three checks must pass: usable drawable, same path tag, same key tag.
        if (!hasContent(imageView.getDrawable())) {
            return false;
        }
        Object tag = imageView.getTag(R.id.glide_list_thumb_path);
        // A null filePath never matches, so null paths always reload.
        if (filePath == null || !filePath.equals(tag)) {
            return false;
        }
        Object keyTag = imageView.getTag(R.id.glide_list_thumb_key);
        // ObjectKey equality compares the wrapped values, so a key rebuilt from the same string
        // matches the stored tag.
        return cacheKey != null && cacheKey.equals(keyTag);
    }
}
