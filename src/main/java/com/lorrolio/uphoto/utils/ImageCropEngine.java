/*
 * Implements the picture selector's crop engine on top of UCrop, configured from five values set
 * at construction (the no-argument form gives a 1000×1000, 1:1, circle crop). onStartCrop turns
 * the current item's path into an input Uri and makes a fresh JPEG output Uri in the shared crop
 * directory. It collects every item's path for multi-item cropping and applies the options from
 * createCropOptions. It then installs a Glide-backed image loader and starts the crop screen from
 * the fragment's activity. The loader reads circleStyle through isCircleStyle and skips any load
 * when isActivityInvalid returns false, so an image is loaded only for a live activity or a
 * context with no activity.
 */
package com.lorrolio.uphoto.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CropEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.DateUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;

import app.upload.UploadConfig;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 描述：Image crop engine
 */
public class ImageCropEngine implements CropEngine {
    /**
     * Upper bound on the cropped result's size, passed to withMaxResultSize.
     */
    public final int maxWidth;
    public final int maxHeight;

    // 默认宽高比为1:1
    public final int aspectRatioX;
    /**
     * Together with aspectRatioX this fixes the crop box ratio, since free-style resizing is
     * turned off.
     */
    public final int aspectRatioY;
    /**
     * Not final, unlike the other settings, so it can be changed after construction; it is read
     * each time options are built and each time a preview image loads.
     */
    public boolean circleStyle;


    /**
     * Builds a new options object on every call, so a changed circleStyle takes effect on the next
     * crop. Circle mode hides the grid, dims a circular area and makes the grid and frame
     * transparent. Square mode shows a translucent white grid with a white frame.
     */
    public final UCrop.Options createCropOptions() {
        UCrop.Options options = new UCrop.Options();
        // 隐藏底部工具
        options.setHideBottomControls(true);
        // 是否能调整裁剪框
        options.setFreeStyleCropEnabled(false);
        options.setShowCropFrame(true);
        options.setShowCropGrid(!circleStyle);
        options.setCircleDimmedLayer(circleStyle);
        options.withAspectRatio(aspectRatioX, aspectRatioY);
        // getCropOutputDir creates the directory as a side effect, so the output folder exists
        // before cropping starts.
        options.setCropOutputPathDir(getCropOutputDir());
        options.isCropDragSmoothToCenter(false);
        options.isUseCustomLoaderBitmap(false);
        // GIF and WEBP are passed as mime types to skip, and the following flags leave forbidding
        // and multi-crop skipping off.
        options.setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP());
        options.isForbidCropGifWebp(false);
        options.isForbidSkipMultipleCrop(false);
        options.setMaxScaleMultiplier(100);
        options.isDarkStatusBarBlack(false);
        // With the default constructor this caps output at 1000×1000, saved at JPEG quality 96.
        options.withMaxResultSize(maxWidth, maxHeight);
        options.setCompressionQuality(96);
        options.setToolbarWidgetColor(Color.WHITE);
        options.setDimmedLayerColor(Color.parseColor("#AA000000"));
        options.setToolbarColor(Color.parseColor("#393A3E"));
        options.setStatusBarColor(Color.parseColor("#393A3E"));
        // In circle mode the frame and grid are transparent, so only the circular dimmed layer
        // marks the crop area.
        if (circleStyle) {
            options.setCropGridColor(Color.TRANSPARENT);
            options.setCropFrameColor(Color.TRANSPARENT);
        } else {
            options.setCropGridColor(Color.parseColor("#80FFFFFF"));
            options.setCropFrameColor(Color.WHITE);
        }
        return options;
    }

    /**
     * The formatted part always yields "head/img_head" under the upload root. The result ends with
     * a separator so callers can append a file name. The mkdirs result is not checked, so a failed
     * create only shows up when the crop is written.
     */
    public final String getCropOutputDir() {
        File imgDir = new File(UploadConfig.UPLOAD_ROOT_DIR + String.format("head/img_%s", "head"));
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }

        return imgDir.getAbsolutePath() + File.separator;
    }

    @Override
    public void onStartCrop(Fragment fragment, LocalMedia currentLocalMedia, ArrayList<LocalMedia> dataSource, int requestCode) {
        String currentCropPath = currentLocalMedia.getAvailablePath();
        Uri inputUri;
        Uri outputUri;
        if (PictureMimeType.isContent(currentCropPath) || PictureMimeType.isHasHttp(currentCropPath)) {
            inputUri = Uri.parse(currentCropPath);
        } else {
            inputUri = Uri.fromFile(new File(currentCropPath));
        }

        // Each crop gets a new time-based name with the CROP_ prefix and a .jpg extension, in the
        // same directory the options point at.
        String fileName = DateUtils.getCreateFileName("CROP_") + ".jpg";
        outputUri = Uri.fromFile(new File(getCropOutputDir(), fileName));

        UCrop.Options options = createCropOptions();

        // Passes every item's available path, not only the current one, so UCrop can move between
        // items in a multi-item crop.
        ArrayList<String> cropPaths = new ArrayList<>();
        for (int i = 0; i < dataSource.size(); i++) {
           cropPaths.add(dataSource.get(i).getAvailablePath());
        }
        UCrop uCrop = UCrop.of(inputUri, outputUri, cropPaths);
        uCrop.withOptions(options);
        uCrop.setImageEngine(new UCropImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                // isActivityInvalid returns true while the activity is alive, so this returns
                // early only for a finishing or destroyed activity.
                if (!isActivityInvalid(context)) {
                    return;
                }
                if (isCircleStyle(ImageCropEngine.this)) {
                    // Circle-style thumbnails are circle-cropped and decoded at a fixed 180×180.
                    Glide.with(context).load(url).circleCrop().override(180, 180).into(imageView);
                } else {
                    Glide.with(context).load(url).into(imageView);
                }
            }

            @Override
            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call) {
                if (!isActivityInvalid(context)) {
                    return;
                }
                // maxWidth and maxHeight here are the parameters UCrop passes in, which shadow the
                // engine's fields of the same name.
                Glide.with(context).asBitmap().override(maxWidth, maxHeight).load(url).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        if (call != null) {
                            call.onCall(bitmap);
                        }
                    }

                    // Nothing to release, because the bitmap is handed straight to the callback
                    // and not held by the target.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    // A failed load is reported as a null bitmap so the callback still fires.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (call != null) {
                            call.onCall(null);
                        }
                    }
                });
            }
        });
        // Starts from the fragment's host activity with the fragment as the result receiver, so
        // the result arrives under requestCode.
        uCrop.start(fragment.getActivity(), fragment, requestCode);
    }

    /**
     * Lets the anonymous loader read the enclosing engine's current circleStyle.
     */
    public static boolean isCircleStyle(ImageCropEngine engine) {
        return engine.circleStyle;
    }

    /**
     * 指定宽高比例裁剪
     *
     * @param maxWidth     最大输出宽度
     * @param maxHeight    最大输出高度
     * @param aspectRatioX 宽比例
     * @param aspectRatioY 高比例
     * @param circleStyle  是否圆形裁剪
     */
    public ImageCropEngine(int maxWidth, int maxHeight, int aspectRatioX, int aspectRatioY, boolean circleStyle) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.circleStyle = circleStyle;
    }

    /**
     * Defaults used by the no-argument form: 1000×1000 maximum, 1:1 ratio, circle crop.
     */
    public ImageCropEngine() {
        maxWidth = 1000;
        maxHeight = 1000;
        aspectRatioX = 1;
        aspectRatioY = 1;
        circleStyle = true;
    }

    /**
     * Returns true when the context is an activity, or wraps one at exactly one level, and that
     * activity is neither finishing nor destroyed. It also returns true when no activity is found.
     * A wrapper nested two levels deep counts as having no activity.
     */
    public static boolean isActivityInvalid(Context context) {
        if (context instanceof Activity) {
            return !isActivityDestroyed((Activity) context);
        }
        if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() instanceof Activity) {
                Activity activity = (Activity) contextWrapper.getBaseContext();
                return !isActivityDestroyed(activity);
            }
        }
        return true;
    }

    /**
     * A null activity counts as destroyed.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        if (activity == null || (activity.isFinishing() || activity.isDestroyed())) {
            return true;
        }
        return false;
    }
}
