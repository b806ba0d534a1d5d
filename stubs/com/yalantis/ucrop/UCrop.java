// Stand-in for uCrop as forked by PictureSelector (io.github.lucksiege:ucrop, not served by the
// registry): builds the request for UCropActivity (source, destination, the other paths to crop
// and the options) and starts it for a result. The result extras are the ones PictureSelector's
// Crop reads: for one picture the output Uri, its size, offset and aspect ratio; for several a JSON
// array of {outPutPath, imageWidth, imageHeight, offsetX, offsetY, aspectRatio}.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";
    public static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    public static final String EXTRA_CROP_PATHS = EXTRA_PREFIX + ".CropPaths";
    public static final String EXTRA_OUTPUT_CROP_ASPECT_RATIO = EXTRA_PREFIX + ".CropAspectRatio";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = EXTRA_PREFIX + ".ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = EXTRA_PREFIX + ".ImageHeight";
    public static final String EXTRA_OUTPUT_OFFSET_X = EXTRA_PREFIX + ".OffsetX";
    public static final String EXTRA_OUTPUT_OFFSET_Y = EXTRA_PREFIX + ".OffsetY";
    public static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";

    /** The engine cannot travel in an Intent, so the crop screen reads it from here. */
    static UCropImageEngine imageEngine;

    private final Intent cropIntent = new Intent();
    private final Bundle cropOptionsBundle = new Bundle();

    private UCrop(Uri source, Uri destination, ArrayList<String> cropPaths) {
        cropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
        cropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
        cropOptionsBundle.putStringArrayList(EXTRA_CROP_PATHS, cropPaths);
    }

    public static UCrop of(Uri source, Uri destination, ArrayList<String> cropPaths) {
        return new UCrop(source, destination, cropPaths);
    }

    public UCrop withOptions(Options options) {
        cropOptionsBundle.putAll(options.getOptionBundle());
        return this;
    }

    public void setImageEngine(UCropImageEngine engine) {
        imageEngine = engine;
    }

    public Intent getIntent(Context context) {
        cropIntent.setClass(context, UCropActivity.class);
        cropIntent.putExtras(cropOptionsBundle);
        return cropIntent;
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(context), requestCode);
    }

    /** The crop screen's options. */
    public static class Options {
        static final String ASPECT_RATIO_X = EXTRA_PREFIX + ".AspectRatioX";
        static final String ASPECT_RATIO_Y = EXTRA_PREFIX + ".AspectRatioY";
        static final String MAX_SIZE_X = EXTRA_PREFIX + ".MaxSizeX";
        static final String MAX_SIZE_Y = EXTRA_PREFIX + ".MaxSizeY";
        static final String COMPRESSION_QUALITY = EXTRA_PREFIX + ".CompressionQuality";
        static final String HIDE_BOTTOM_CONTROLS = EXTRA_PREFIX + ".HideBottomControls";
        static final String FREE_STYLE_CROP = EXTRA_PREFIX + ".FreeStyleCrop";
        static final String SHOW_CROP_FRAME = EXTRA_PREFIX + ".ShowCropFrame";
        static final String SHOW_CROP_GRID = EXTRA_PREFIX + ".ShowCropGrid";
        static final String CIRCLE_DIMMED_LAYER = EXTRA_PREFIX + ".CircleDimmedLayer";
        static final String DIMMED_LAYER_COLOR = EXTRA_PREFIX + ".DimmedLayerColor";
        static final String CROP_FRAME_COLOR = EXTRA_PREFIX + ".CropFrameColor";
        static final String CROP_GRID_COLOR = EXTRA_PREFIX + ".CropGridColor";
        static final String TOOLBAR_COLOR = EXTRA_PREFIX + ".ToolbarColor";
        static final String STATUS_BAR_COLOR = EXTRA_PREFIX + ".StatusBarColor";
        static final String TOOLBAR_WIDGET_COLOR = EXTRA_PREFIX + ".ToolbarWidgetColor";
        static final String DARK_STATUS_BAR_BLACK = EXTRA_PREFIX + ".DarkStatusBarBlack";
        static final String CROP_OUTPUT_DIR = EXTRA_PREFIX + ".CropOutputDir";
        static final String DRAG_SMOOTH_TO_CENTER = EXTRA_PREFIX + ".DragSmoothToCenter";
        static final String CUSTOM_LOADER_BITMAP = EXTRA_PREFIX + ".CustomLoaderBitmap";
        static final String SKIP_CROP_MIME_TYPE = EXTRA_PREFIX + ".SkipCropMimeType";
        static final String FORBID_CROP_GIF_WEBP = EXTRA_PREFIX + ".ForbidCropGifWebp";
        static final String FORBID_SKIP_CROP = EXTRA_PREFIX + ".ForbidSkipCrop";
        static final String MAX_SCALE_MULTIPLIER = EXTRA_PREFIX + ".MaxScaleMultiplier";

        private final Bundle optionBundle = new Bundle();

        public Bundle getOptionBundle() {
            return optionBundle;
        }

        public void setHideBottomControls(boolean hide) {
            optionBundle.putBoolean(HIDE_BOTTOM_CONTROLS, hide);
        }

        /** Kept for the request; this stand-in's frame always keeps the aspect ratio (the false case). */
        public void setFreeStyleCropEnabled(boolean enable) {
            optionBundle.putBoolean(FREE_STYLE_CROP, enable);
        }

        public void setShowCropFrame(boolean show) {
            optionBundle.putBoolean(SHOW_CROP_FRAME, show);
        }

        public void setShowCropGrid(boolean show) {
            optionBundle.putBoolean(SHOW_CROP_GRID, show);
        }

        public void setCircleDimmedLayer(boolean isCircle) {
            optionBundle.putBoolean(CIRCLE_DIMMED_LAYER, isCircle);
        }

        public void withAspectRatio(float x, float y) {
            optionBundle.putFloat(ASPECT_RATIO_X, x);
            optionBundle.putFloat(ASPECT_RATIO_Y, y);
        }

        /** The folder the results of a multiple crop are written to. */
        public void setCropOutputPathDir(String dir) {
            optionBundle.putString(CROP_OUTPUT_DIR, dir);
        }

        public void isCropDragSmoothToCenter(boolean isDragSmoothToCenter) {
            optionBundle.putBoolean(DRAG_SMOOTH_TO_CENTER, isDragSmoothToCenter);
        }

        /** Loads the picture through the UCropImageEngine instead of decoding it directly. */
        public void isUseCustomLoaderBitmap(boolean isUseCustomLoader) {
            optionBundle.putBoolean(CUSTOM_LOADER_BITMAP, isUseCustomLoader);
        }

        /** Mime types passed through uncropped in a multiple crop. */
        public void setSkipCropMimeType(String... mimeTypes) {
            optionBundle.putStringArrayList(SKIP_CROP_MIME_TYPE, new ArrayList<>(java.util.Arrays.asList(mimeTypes)));
        }

        /** With true, gif and webp pictures are passed through uncropped. */
        public void isForbidCropGifWebp(boolean isForbidCropGifWebp) {
            optionBundle.putBoolean(FORBID_CROP_GIF_WEBP, isForbidCropGifWebp);
        }

        /** With true, nothing is passed through uncropped in a multiple crop. */
        public void isForbidSkipMultipleCrop(boolean isForbidSkipCrop) {
            optionBundle.putBoolean(FORBID_SKIP_CROP, isForbidSkipCrop);
        }

        /** How far the picture can be zoomed in, relative to the smallest scale that fills the frame. */
        public void setMaxScaleMultiplier(float maxScaleMultiplier) {
            optionBundle.putFloat(MAX_SCALE_MULTIPLIER, maxScaleMultiplier);
        }

        /** Dark status bar icons (for a light status bar). */
        public void isDarkStatusBarBlack(boolean isDarkStatusBlack) {
            optionBundle.putBoolean(DARK_STATUS_BAR_BLACK, isDarkStatusBlack);
        }

        public void withMaxResultSize(int width, int height) {
            optionBundle.putInt(MAX_SIZE_X, width);
            optionBundle.putInt(MAX_SIZE_Y, height);
        }

        public void setCompressionQuality(int compressQuality) {
            optionBundle.putInt(COMPRESSION_QUALITY, compressQuality);
        }

        public void setToolbarWidgetColor(int color) {
            optionBundle.putInt(TOOLBAR_WIDGET_COLOR, color);
        }

        public void setDimmedLayerColor(int color) {
            optionBundle.putInt(DIMMED_LAYER_COLOR, color);
        }

        public void setToolbarColor(int color) {
            optionBundle.putInt(TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            optionBundle.putInt(STATUS_BAR_COLOR, color);
        }

        public void setCropGridColor(int color) {
            optionBundle.putInt(CROP_GRID_COLOR, color);
        }

        public void setCropFrameColor(int color) {
            optionBundle.putInt(CROP_FRAME_COLOR, color);
        }
    }
}
