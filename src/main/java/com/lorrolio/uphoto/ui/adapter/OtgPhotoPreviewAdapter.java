/*
 * ViewPager adapter that shows one page per UploadPhoto, each with a zoomable PhotoView and an
 * optional text panel of file details. instantiateItem inflates a page or reuses one cached by
 * position, loads the photo's bitmap or resolved path, and wires two taps. Tapping the photo
 * toggles the activity's info bar with slide animations. The info button toggles the panel and
 * saves that choice on the photo. getPreviewPath chooses the image path in a fixed priority order,
 * and bindInfo builds the details text, preferring values read from the file over those stored on
 * the photo.
 */
package com.lorrolio.uphoto.ui.adapter;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.SizeUtils;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.activity.BaseActivity;
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.FileUtilsHelper;
import com.lorrolio.uphoto.utils.ImageEngineFactory;
import com.lorrolio.uphoto.utils.ImageLoaderUtils;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.photoview.PhotoView;

import java.util.List;

import app.media.DateUtils2;
import app.media.FileSizeFormatter;
import app.media.MediaFileUtils;

/**
 * Otg照片预览适配器
 */
public class OtgPhotoPreviewAdapter extends PagerAdapter {

    public final List<UploadPhoto> photos;
    public final View infoBar;
    public final BaseActivity<? extends ViewBinding> activity;
    public final Animation showAnim;
    public final Animation hideAnim;
    /**
     * Top margin for each page's info panel: the info bar's measured height plus 30dp, computed
     * once in the constructor.
     */
    public int infoTopOffset;
    /**
     * Static, so each newly constructed adapter replaces the engine that all instances share.
     */
    public static ImageEngine imageEngine;
    
    // 视图缓存
    public SparseArray<View> viewCache;
    /**
     * Once the cache holds more than this many views, destroyItem also evicts the destroyed
     * position.
     */
    public static final int MAX_CACHED_VIEWS = 10;

    public <VB extends ViewBinding> OtgPhotoPreviewAdapter(
        BaseActivity<VB> activity, 
        View infoBar, 
        List<UploadPhoto> photos
    ) {
        this.activity = activity;
        this.infoBar = infoBar;
        this.photos = photos;
        this.viewCache = new SparseArray<>();
        imageEngine = ImageEngineFactory.create();
        this.showAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_top_in);
        this.hideAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_top_out);
        this.infoTopOffset = SizeUtils.getMeasuredHeight(infoBar) + SizeUtils.dp2px(30);
    }

    public final void toggleInfoBar(View v, float x, float y) {
        // Only GONE counts as hidden; any other visibility, including INVISIBLE, is treated as
        // shown and gets hidden.
        if (infoBar.getVisibility() == View.GONE) {
            infoBar.startAnimation(showAnim);
            infoBar.setVisibility(View.VISIBLE);
        } else {
            infoBar.startAnimation(hideAnim);
            infoBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 从容器中移除视图
        container.removeView((View) object);
        // 清理缓存
        if (viewCache.size() > MAX_CACHED_VIEWS) {
            // Below the threshold, destroyed pages stay cached and their view is reused when that
            // position is instantiated again.
            viewCache.remove(position);
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page.
        return POSITION_NONE;
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // 优先从缓存获取视图
        View view = viewCache.get(position);
        if (view == null) {
            // 缓存中没有，解析布局
            view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.adapter_otg_photo_preview, container, false);
            // The cache is keyed by position, so a reused view is fully re-bound below with the
            // photo now at that position.
            viewCache.put(position, view);
        }

        TextView textView = view.findViewById(R.id.tvPhotoInfo);
        PhotoView photoView = view.findViewById(R.id.mPhotoView);
        final UploadPhoto photo = photos.get(position);
        final String previewPath = getPreviewPath(photo);

        // 加载图片 - 优先使用编辑后路径，支持回退到原图
        ImageLoaderUtils.loadBitmapWithPreview(activity, photo.getBitmap(), previewPath, photoView);

        // 显示照片信息
        if (photo.isShowPhotoInfo()) {
            textView.setVisibility(View.VISIBLE);
            bindInfo(textView, photo, previewPath);
        } else {
            textView.setVisibility(View.GONE);
        }

        // 点击切换信息条显示
        photoView.setOnViewTapListener(OtgPhotoPreviewAdapter.this::toggleInfoBar);

        ImageView imageView = view.findViewById(R.id.ivPhotoInfo);
        RelativeLayout rlInfoView = view.findViewById(R.id.rlInfoView);

        // 设置信息视图位置
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rlInfoView.getLayoutParams();
        // Both the layout param and the current top are set, so the offset applies immediately and
        // also survives the next layout pass.
        params.topMargin = infoTopOffset;
        rlInfoView.setTop(infoTopOffset);

        // 信息按钮点击事件
        imageView.setOnClickListener(v -> {
            // The toggle acts on the photo captured for this page and saves the state on it, so
            // the choice persists when the page is re-created.
            if (photo.isShowPhotoInfo()) {
                photo.setShowPhotoInfo(false);
                textView.setVisibility(View.GONE);
            } else {
                photo.setShowPhotoInfo(true);
                textView.setVisibility(View.VISIBLE);
                bindInfo(textView, photo, getPreviewPath(photo));
            }
        });

        // Index 0 places the page first in the container's child order.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    /**
     * 获取预览路径 - 优先编辑后图片，回退到原图
     *
     * @param photo 照片对象
     * @return 可用的图片路径，都不可用返回null
     */
    public static String getPreviewPath(@NonNull UploadPhoto photo) {
        // 1. 优先使用编辑后路径
        String edited = PhotoEditPaths.INSTANCE.resolveEditedPath(photo);
        // Priority order: edited copy, then best valid path, then preview path, then original
        // path.
        if (edited != null && !edited.isEmpty()) return edited;

        // 2. 使用最佳有效路径
        String bestPath = PhotoEditPaths.INSTANCE.findBestValidPath(photo);
        if (bestPath != null && !bestPath.isEmpty()) return bestPath;

        // 3. 尝试预览路径
        String preview = photo.getImagePreviewPath();
        // The preview and original paths are accepted only when PhotoEditPaths does not treat them
        // as managed paths.
        if (preview != null && !preview.isEmpty() && !PhotoEditPaths.INSTANCE.isManagedPath(preview)) {
            return preview;
        }

        // 4. 回退到原图
        String origin = photo.getImagePath();
        if (origin != null && !origin.isEmpty() && !PhotoEditPaths.INSTANCE.isManagedPath(origin)) return origin;

        // Null when no step yields a usable path; bindInfo then falls back to the photo's preview
        // path.
        return null;
    }

    /**
     * 绑定照片信息到TextView
     *
     * @param tvInfo TextView显示信息
     * @param photo 照片对象
     * @param previewPath 预览图片路径（用于获取文件信息）
     */
    @SuppressLint("SetTextI18n")
    public static void bindInfo(TextView tvInfo, UploadPhoto photo, String previewPath) {
        // 获取文件大小：优先从文件系统读取，失败时回退使用 photo.getFileSize()
        String targetPath = (previewPath != null && !previewPath.isEmpty()) ? previewPath : photo.getImagePreviewPath();
        long sizeBytes = FileUtilsHelper.getFileSize(targetPath);
        // A file size of zero or less is treated as a failed read, and the size stored on the
        // photo is used instead.
        if (sizeBytes <= 0) {
            sizeBytes = photo.getFileSize();
        }

        // 尺寸：优先从文件系统的预览图解析；失败则回退到对象中的 imageWidth/Height
        int width = 0;
        int height = 0;
        if (targetPath != null && !targetPath.isEmpty()) {
            // The result is read as width then height.
            int[] size = MediaFileUtils.getImageSize(targetPath);
            width = size[0];
            height = size[1];
            KLog.debug("文件尺寸(展示图): " + width + " x " + height + ", path=" + targetPath);
        }
        // If either dimension is missing, both are replaced from the photo; a read of 4000 x 0
        // shows the stored width and height.
        if (width <= 0 || height <= 0) {
            width = photo.getImageWidth();
            height = photo.getImageHeight();
        }

        String info = "文件名称: " + photo.getImageName() + "\n" +
                "拍摄时间: " + DateUtils2.formatTime(photo.getCaptureDate(), "yyyy-MM-dd HH:mm:ss") + "\n" +
                "文件大小: " + FileSizeFormatter.formatSize(sizeBytes) + "\n" +
                "文件尺寸: " + width + " x " + height;
        tvInfo.setText(info);
    }

    /**
     * 释放所有缓存的视图
     */
    public void releaseViews() {
        if (viewCache != null) {
            // The cached page views are dropped along with the map that held them.
            viewCache.clear();
            viewCache = null;
        }
    }

}
