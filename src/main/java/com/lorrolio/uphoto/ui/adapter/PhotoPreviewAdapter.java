/*
 * Pages through a list of photos in a ViewPager. Each photo is shown as a zoomable image, or as a
 * subsampling long image when it is more than three times taller than it is wide. Each page is
 * taken from a per-position view cache, rebound to the path resolvePreviewPath picks, and starts a
 * background lookup of the photo's original through persistOriginal. When enabled, a page can also
 * open a text panel with the photo's name, time, size and dimensions. Whether that panel is open
 * is stored on each UploadPhoto, so it survives a page being rebuilt. Tapping either image view
 * shows or hides the shared overlay view with its animations.
 */
package com.lorrolio.uphoto.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.net.Uri;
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
import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.R;
import com.lorrolio.uphoto.ui.activity.BaseActivity;
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths;
import com.lorrolio.uphoto.ui.activity.work.upload.LocalUploadV2Activity;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.lorrolio.uphoto.ui.view.longimage.SubsamplingScaleImageView;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.GalleryImageSaver;
import com.lorrolio.uphoto.utils.ImageEngineFactory;
import com.lorrolio.uphoto.utils.FileUtilsHelper;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.photoview.PhotoView;

import java.io.File;
import java.util.List;

import app.media.ActivityTracker;
import app.media.DateUtils2;
import app.media.FileSizeFormatter;
import app.media.MediaFileUtils;
import app.media.ThumbnailSaver;

import com.davemorrissey.labs.subscaleview.ImageSource;

import upload.listener.TaskCallback;

public class PhotoPreviewAdapter extends PagerAdapter{

    /**
     * Once the cache holds more than this many views, destroyItem drops the destroyed page's view;
     * below that, destroyed pages keep their views for reuse.
     */
    public static final int MAX_VIEW_CACHE = 10;
    public final List<UploadPhoto> photos;
    public final BaseActivity activity;
    /**
     * When false, instantiateItem skips all setup of the info icon and panel.
     */
    public boolean showInfo;
    public SparseArray<View> viewCache;
    public final Animation showAnimation;
    public final Animation hideAnimation;
    public final View overlayView;
    /**
     * Static, so each new adapter replaces the engine used by every instance.
     */
    public static ImageEngine imageEngine;
    public final boolean preferOriginal;
    /**
     * Top margin for the info panel: the overlay's measured height plus 30dp, computed once in the
     * constructor and not updated later.
     */
    public int infoTopOffset;

    public <T extends ViewBinding> PhotoPreviewAdapter(
            BaseActivity<T> activity,
            View overlayView,
            List<UploadPhoto> photos,
            boolean showPhotoInfo) {
        this(activity, overlayView, photos, showPhotoInfo, false);
    }

    public <T extends ViewBinding> PhotoPreviewAdapter(
            BaseActivity<T> activity,
            View overlayView,
            List<UploadPhoto> photos,
            boolean showPhotoInfo,
            boolean preferOriginal) {
        this.overlayView = overlayView;
        this.photos = photos;
        this.showInfo = showPhotoInfo;
        this.preferOriginal = preferOriginal;
        this.activity = activity;
        // The list must hold at least one photo, since the first one is logged here.
        KLog.info(photos.get(0).toCustomerString());
        viewCache = new SparseArray<>();
        imageEngine = ImageEngineFactory.create();
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.menu_top_in);
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.menu_top_out);
        infoTopOffset = SizeUtils.getMeasuredHeight(overlayView) + SizeUtils.dp2px(30);
    }

    // An image taller than three times its width is shown as a long image
    public static boolean isLongImage(int width, int height) {
        // The comparison is strict: width 1000 with height 3000 is not a long image, but height
        // 3001 is; a zero or negative side always gives false.
        return width > 0 && height > 0 && height > width * 3;
    }

    public static boolean isHttpUrl(String path) {
        // The scheme prefixes are matched case-sensitively, and a null or empty path gives false.
        return path != null && !path.isEmpty()
                && (path.startsWith("http://") || path.startsWith("https://"));
    }

    @SuppressLint("SetTextI18n")
    private void bindPhotoInfo(TextView tvPhotoInfo, UploadPhoto photo, String displayPath) {
        KLog.info("getPhotoInfo: " + photo.getPhotoInfo() + ", display=" + displayPath);

        String infoPath = displayPath;
        if (infoPath == null || infoPath.isEmpty()) {
            infoPath = photo.getImagePath();
        }

        long fileSize = FileUtilsHelper.getFileSize(infoPath);
        // A size of zero or less, as for a missing file, is replaced by the stored size.
        if (fileSize <= 0) {
            fileSize = photo.getFileSize();
        }

        int width = 0;
        int height = 0;
        if (infoPath != null && !infoPath.isEmpty()) {
            int[] size = MediaFileUtils.getImageSize(infoPath);
            width = size[0];
            height = size[1];
            KLog.debug("文件尺寸(当前显示): " + width + " x " + height + ", 大小=" + fileSize);
        }

        // If either read dimension is unusable, both are taken from the photo, so a partial read
        // such as 1200 x 0 is replaced as a pair.
        if (width <= 0 || height <= 0) {
            width = photo.getImageWidth();
            height = photo.getImageHeight();
        }

        // The label depends on whether LocalUploadV2Activity is currently tracked, so the same
        // capture date is called a creation time there and a capture time elsewhere.
        String timeLabel = ActivityTracker.getInstance().containsActivity(LocalUploadV2Activity.class)
                ? "\n创建时间: "
                : "\n拍摄时间: ";

        tvPhotoInfo.setText(
                "文件名称: " + photo.getImageName()
                        + timeLabel + DateUtils2.formatTime(photo.getCaptureDate(), "yyyy-MM-dd HH:mm:ss")
                        + "\n文件大小: " + FileSizeFormatter.formatSize(fileSize)
                        + "\n文件尺寸: " + width + " x " + height
        );
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // With 11 cached views, the view for this position is dropped; with 10 or fewer it stays
        // cached and is reused when the page comes back.
        if (viewCache.size() > MAX_VIEW_CACHE) {
            viewCache.remove(position);
        }
    }

    /**
     * Leaves viewCache null afterwards; removeCachedView checks for that null.
     */
    public void releaseViews() {
        if (viewCache != null) {
            viewCache.clear();
            viewCache = null;
        }
    }

    /**
     * Enables quick scale and zoom with a 100 ms double-tap zoom, and loads the URI with an
     * explicit ImageViewState instead of any saved one.
     */
    public final void loadLongImage(Uri uri, SubsamplingScaleImageView longImg) {
        longImg.setQuickScaleEnabled(true);
        longImg.setZoomEnabled(true);
        longImg.setDoubleTapZoomDuration(100);
        longImg.setMinimumScaleType(2);
        longImg.setDoubleTapZoomDpi(2);
        longImg.setImage(ImageSource.uri(uri), new ImageViewState(0, new PointF(0, 0), 0));
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager destroy and rebuild every page on
        // notifyDataSetChanged, so pages are never left showing stale photos.
        return POSITION_NONE;
    }

    /**
     * Paths managed by PhotoEditPaths count as absent here, so they are only reached through
     * PhotoEditPaths' own lookups.
     */
    public final boolean isLocalFileExists(String path) {
        if (path == null || path.isEmpty()) return false;
        if (PhotoEditPaths.INSTANCE.isManagedPath(path)) return false;
        return new File(path).exists();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // A cached view is reused and fully rebound below, so each branch has to reset whatever an
        // earlier bind set on it.
        View itemView = viewCache.get(position);
        if (itemView == null) {
            itemView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.adapter_photo_preview, container, false);
            viewCache.put(position, itemView);
        }

        final TextView tvPhotoInfo = itemView.findViewById(R.id.tvPhotoInfo);
        final PhotoView previewView = itemView.findViewById(R.id.preview_image);
        final SubsamplingScaleImageView longImg = itemView.findViewById(R.id.longImg);

        final UploadPhoto photo = photos.get(position);

        // Runs on every instantiation; the checks inside persistOriginal stop repeat work once an
        // edited file or a valid original exists.
        persistOriginal(photo);

        final String displayPath = resolvePreviewPath(photo);

        if (displayPath != null && !displayPath.isEmpty()) {
            // The choice uses the stored dimensions, not the file's, so a photo with a stored
            // width or height of 0 always takes the normal view.
            boolean isLongImage = isLongImage(photo.getImageWidth(), photo.getImageHeight());

            if (isLongImage) {
                longImg.setVisibility(View.VISIBLE);
                previewView.setVisibility(View.GONE);

                Uri uri;
                // Strings with the content scheme are parsed as URIs; anything else is treated as
                // a file path.
                if (PictureMimeType.isContent(displayPath)) {
                    uri = Uri.parse(displayPath);
                } else {
                    uri = Uri.fromFile(new File(displayPath));
                }
                loadLongImage(uri, longImg);
            } else {
                longImg.setVisibility(View.GONE);
                previewView.setVisibility(View.VISIBLE);

                imageEngine.loadImage(itemView.getContext(), displayPath, previewView);
            }

            if (showInfo) {
                long fileSize = FileUtilsHelper.getFileSize(displayPath);
                if (fileSize <= 0) {
                    fileSize = photo.getFileSize();
                }

                ImageView ivPhotoInfo = itemView.findViewById(R.id.ivPhotoInfo);
                // The icon appears only when some size is known; if both the file size and the
                // stored size are 0, no icon is shown.
                ivPhotoInfo.setVisibility(fileSize > 0 ? View.VISIBLE : View.GONE);

                RelativeLayout mRlInfoView = itemView.findViewById(R.id.rlInfoView);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRlInfoView.getLayoutParams();
                // The assignment sets topMargin on the existing params, and its value also moves
                // the panel's top at once.
                mRlInfoView.setTop(layoutParams.topMargin = infoTopOffset);

                ivPhotoInfo.setOnClickListener(v -> togglePhotoInfo(photo, tvPhotoInfo, v));

                // The open state comes from the photo, so a rebuilt page shows the panel as the
                // user left it.
                if (photo.isShowPhotoInfo()) {
                    tvPhotoInfo.setVisibility(View.VISIBLE);
                    bindPhotoInfo(tvPhotoInfo, photo, displayPath);
                } else {
                    tvPhotoInfo.setVisibility(View.GONE);
                }
            }

            longImg.setOnClickListener(this::onLongImageClick);
            previewView.setOnViewTapListener(this::onPhotoTap);
        } else {
            // With nothing to display, the page is cleared and every listener removed, so a reused
            // view keeps nothing from its previous photo.
            longImg.setVisibility(View.GONE);
            previewView.setVisibility(View.VISIBLE);
            previewView.setImageDrawable(null);
            tvPhotoInfo.setVisibility(View.GONE);
            ImageView ivPhotoInfo = itemView.findViewById(R.id.ivPhotoInfo);
            ivPhotoInfo.setVisibility(View.GONE);
            ivPhotoInfo.setOnClickListener(null);
            longImg.setOnClickListener(null);
            previewView.setOnViewTapListener(null);
        }

        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * The panel text is rebuilt each time it opens, so it reflects the path resolved at that
     * moment.
     */
    public final void togglePhotoInfo(UploadPhoto photo, TextView tvPhotoInfo, View clickedView) {
        if (photo.isShowPhotoInfo()) {
            photo.setShowPhotoInfo(false);
            tvPhotoInfo.setVisibility(View.GONE);
        } else {
            photo.setShowPhotoInfo(true);
            tvPhotoInfo.setVisibility(View.VISIBLE);
            bindPhotoInfo(tvPhotoInfo, photo, resolvePreviewPath(photo));
        }
    }

    public final void onLongImageClick(View v) {
        // The overlay's current visibility is the only state, so taps on any page alternate
        // between show and hide, just as in onPhotoTap.
        if (overlayView.getVisibility() == View.GONE) {
            overlayView.startAnimation(showAnimation);
            overlayView.setVisibility(View.VISIBLE);
        } else {
            overlayView.startAnimation(hideAnimation);
            overlayView.setVisibility(View.GONE);
        }
    }

    public final void onPhotoTap(View view, float x, float y) {
        if (overlayView.getVisibility() == View.GONE) {
            overlayView.startAnimation(showAnimation);
            overlayView.setVisibility(View.VISIBLE);
        } else {
            overlayView.startAnimation(hideAnimation);
            overlayView.setVisibility(View.GONE);
        }
    }

    public final void persistOriginal(UploadPhoto photo) {
        if (photo == null) return;
        // A remote image without any existing local copy is skipped
        if (isHttpUrl(photo.getImagePath())
                && !isLocalFileExists(photo.getUri())
                && !isLocalFileExists(photo.getImagePreviewPath())) return;

        PhotoEditPaths paths = PhotoEditPaths.INSTANCE;
        if (paths.findEditDirFile(photo) != null) return;
        // An edited file, or a URI that is already a valid original, means there is nothing left
        // to resolve.
        if (paths.isOriginalPath(photo.getUri()) && paths.isValidLocalFile(photo.getUri())) return;

        ThumbnailSaver.runInBackground(activity, new TaskCallback<String>() {
            @Override
            public String execute() {
                String path = PhotoEditPaths.INSTANCE.resolveOriginalSourcePath(activity, photo);
                KLog.debug("PhotoPreview persistOriginal: " + photo.getImageName() + " -> " + path);
                // A null result is passed on as an empty string; the result is only logged.
                return path != null ? path : "";
            }

            @Override
            public void onError(Throwable throwable) {
                KLog.error("PhotoPreview persistOriginal failed: " + throwable.getMessage());
            }
        });
    }

    public void removeCachedView(int position) {
        // The view is removed by its position key. A position with no cached view is ignored.
        if (viewCache != null) {
            viewCache.remove(position);
        }
    }

    public final String resolvePreviewPath(UploadPhoto photo) {
        // With preferOriginal, each later fallback must be an existing unmanaged local file, and
        // null is returned when none is.
        if (preferOriginal) {
            PhotoEditPaths paths = PhotoEditPaths.INSTANCE;
            String path = paths.resolvePreviewPath(photo);
            if (path != null && !path.isEmpty()) return path;
            path = paths.findRestorablePreviewPath(photo);
            if (path != null && !path.isEmpty()) return path;
            if (isLocalFileExists(photo.getImagePath())) return photo.getImagePath();
            if (isLocalFileExists(photo.getUri())) return photo.getUri();
            if (isLocalFileExists(photo.getImagePreviewPath())) return photo.getImagePreviewPath();
            return null;
        }

        // Without preferOriginal, the first non-empty path wins with no existence check, and the
        // URI is returned even if it is empty or null.
        String path = PhotoEditPaths.INSTANCE.resolvePreviewPath(photo);
        if (path != null && !path.isEmpty()) return path;
        if (photo.getImagePath() != null && !photo.getImagePath().isEmpty()) return photo.getImagePath();
        if (photo.getImagePreviewPath() != null && !photo.getImagePreviewPath().isEmpty()) return photo.getImagePreviewPath();
        return photo.getUri();
    }

    public void saveImage(int position) {
        UploadPhoto photo = photos.get(position);
        String displayPath = resolvePreviewPath(photo);
        // Saves whatever path resolvePreviewPath gives for this page, under the photo's own name.
        GalleryImageSaver.downloadAndSaveImage(App.getInstance(), displayPath, photo.getImageName());
    }
}
