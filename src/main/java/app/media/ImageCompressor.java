/*
 * Compresses photos for upload according to a size tier and reports the outcome through
 * CompressCallback. compressAuto resolves the local source file for an UploadPhoto (applying saved
 * edits, content URIs or path fallbacks), checks it for a truncated JPEG, then maps the
 * CompressSize tier to a long-edge limit, JPEG quality and byte cap. compressImage checks storage
 * and the image size, runs CompressParams.compressAsync on the given schedulers and writes device
 * info into the output's Exif user comment. Failures reach the callback with a negative reason
 * code instead of being thrown.
 */
package app.media;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths;
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline;
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditUploadHelper;
import com.lorrolio.uphoto.upload.been.CompressFileInfoBean;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.CompressSize;
import com.lorrolio.uphoto.upload.enums.UploadType;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.AppPreferences;
import com.lorrolio.uphoto.utils.DeviceUtils;
import com.lorrolio.uphoto.utils.AiSettings;
import com.luck.picture.lib.config.PictureMimeType;

import app.upload.UploadConfig;
import app.upload.UploadPipeline;
import upload.listener.TaskCallback;
import io.reactivex.rxjava3.core.Scheduler;

import java.io.File;
import java.io.IOException;

public class ImageCompressor {

    /**
     * Byte caps are powers of 1024: 1024 * 1024 is 1,048,576 bytes, and the tiers below are 3, 5,
     * 6, 10 and 20 times that.
     */
    public static long DEFAULT_MAX_FILE_SIZE = 1024 * 1024;
    public static long SPEED_MAX_FILE_SIZE = 1024 * 1024;
    /** The size one original photo counts for in the storage check before an upload. */
    public static long DEFAULT_ORIGIN_SIZE = DEFAULT_MAX_FILE_SIZE;

    /**
     * Long-edge limits in pixels passed to CompressParams.setSourceSize, one per CompressSize
     * tier.
     */
    public static int SPEED_MAX_DIMENSION = 2000;  // 经济质量（快速）
    public static int STANDARD_MAX_DIMENSION = 3000; // 标准质量
    public static int HIGH_MAX_DIMENSION = 4000; // 高质量
    public static int ULTRA_MAX_DIMENSION = 6000; // 极致质量
    public static int ORIGINAL_MAX_DIMENSION = 20000;// 上传原图

    public static long STANDARD_MAX_FILE_SIZE = 1024 * 1024 * 3;
    public static long HIGH_MAX_FILE_SIZE = 1024 * 1024 * 6;
    public static long MEDIUM_MAX_FILE_SIZE = 1024 * 1024 * 5;
    public static long ULTRA_MAX_FILE_SIZE = 1024 * 1024 * 10;
    public static long ORIGINAL_MAX_FILE_SIZE = 1024 * 1024 * 20;

    public interface CompressCallback {
        void onSuccess(File compressFile, String sourcePath);
        void onFailure(int reason, String msg);
    }

    /**
     * 按最长边、JPEG 质量与文件大小上限压缩图片，并把 uploadMeta 写入 Exif
     */
    @SuppressLint({"CheckResult", "DefaultLocale"})
    public static void compressImage(LifecycleOwner owner, Scheduler workScheduler, Scheduler resultScheduler, File file, UploadPhoto uploadPhoto, int imgMaxSize, int jpegQuality, long maxKb, CompressCallback callback) {
        // File.length() is 0 for a missing file, so a missing file only takes this storage branch
        // when free space is 0 or less; otherwise it is caught by the existence check below.
        long freeSpace = StorageUtils.getFreeStorage();
        //如果剩下的空间，大于文件的体积，则压缩
        if (file.length() >= freeSpace) {
            if (uploadPhoto.getLiveId() > 0) {
                UploadPipeline.getInstance3().notifyCacheEvent(uploadPhoto.getLiveId(), "手机存储空间不足，已暂停上传。");
            }
            callback.onFailure(-1010, "手机存储空间不足，照片压缩失败");
            KLog.debug("手机存储空间不足，照片压缩失败");
            return;
        }

        if (!file.exists()) {
            callback.onFailure(-1010, "照片压缩失败，源文件不存在");
            KLog.debug("01 照片压缩失败，照片不存在");
            return;
        }

        // A file that cannot be decoded for its size gives a zero or negative dimension and is
        // rejected before any compression work starts.
        int[] wh = ImageUtils.getSize(file);

        if (wh[0] <= 0 || wh[1] <= 0) {
            callback.onFailure(-1010, "照片压缩失败，文件不完整");
            KLog.debug("02 照片压缩失败，照片不存在");
            return;
        }

        long startTime = System.currentTimeMillis();

        // The output file name comes from uploadPhoto.getImageName(), and the subscription is tied
        // to owner through RxLife.
        new CompressParams()
                .setSourceSize(wh[0], wh[1], imgMaxSize)
                .setMaxFileSize(maxKb)
                .setQuality(jpegQuality)
                .compressAsync(file, uploadPhoto.getImageName())
                .subscribeOn(workScheduler)
                .observeOn(resultScheduler)
                .to(com.rxjava.rxlife.RxLife.to(owner))
                .subscribe(pair -> {
                    try {
                        // The user comment joins the device info and the upload limit for this
                        // live id with an underscore.
                        String exif = DeviceUtils.getFullDeviceInfo() + "_" + UploadConfig.resolveLimit(uploadPhoto.getLiveId());
                        KLog.debug("uploadMeta = " + exif);
                        // pair.second true means the original was used unchanged, so the comment
                        // is written onto that output; otherwise the source's Exif is copied to
                        // the compressed file along with the comment.
                        if (pair.second) {
                            KLog.debug(uploadPhoto.getImageName() + ", 原图不需要压缩，完成，耗时" + (System.currentTimeMillis() - startTime));
                            ImageUtils2.writeUserComment(pair.first.getAbsolutePath(), exif);
                        } else {
                            ImageUtils2.copyExifWithComment(file.getAbsolutePath(), pair.first.getAbsolutePath(), exif);
                        }
                        callback.onSuccess(pair.first, file.getAbsolutePath());
                    } catch (Exception e) {
                        // An Exif failure reports -1005 and skips onSuccess; the exception text is
                        // only included when the app is in develop mode.
                        callback.onFailure(-1005, AppPreferences.getInstance().isAppDevelop() ? String.format("写入照片Exif信息失败: %s", e.getMessage()) : "写入照片Exif信息失败");
                        return;
                    }
                }, e -> {
                    // Compression errors are also shown to the pipeline for this live id before
                    // the callback receives -1004.
                    UploadPipeline.getInstance3().notifyStatusChanged(owner, uploadPhoto.getLiveId(), "照片压缩失败：" + e.getMessage());
                    KLog.debug("compressImage onError = " + e.getMessage());
                    callback.onFailure(-1004, "照片压缩失败");
                });
    }

    /**
     * 解析待上传照片的本地源文件（含修图结果），再按压缩档位压缩
     */
    @SuppressLint("DefaultLocale")
    public static void compressAuto(LifecycleOwner owner, Scheduler workScheduler, Scheduler resultScheduler, UploadPhoto uploadPhoto, CompressSize compressSize, CompressCallback callback) {
        // execute resolves and checks the source file, and its result or exception is delivered to
        // onResult or onError below.
        ThumbnailSaver.runOnLifecycle(owner, new TaskCallback<CompressFileInfoBean>() {
            @Override
            public CompressFileInfoBean execute() throws IOException {
                // Captured before the saved edit is applied, so it reflects whether an edit was
                // configured regardless of what applying the edit changes.
                boolean hadConfiguredEdit = uploadPhoto.isNeedApplyEdit()
                        || (uploadPhoto.getPendingEditParamsJson() != null
                        && !uploadPhoto.getPendingEditParamsJson().isEmpty())
                        || PhotoEditPipeline.needsEdit(uploadPhoto);
                PhotoEditUploadHelper.preferSavedEditForUpload(uploadPhoto);
                PhotoEditUploadHelper.applySavedEdit(App.getContext(), uploadPhoto);

                // A configured edit that did not produce an edit upload fails the photo instead of
                // sending the unedited original.
                if (hadConfiguredEdit && !uploadPhoto.isEditUpload()) {
                    throw new IOException(uploadPhoto.getFileName() + "修图失败");
                }

                // When edits apply to new shots, an edit made with older parameters is also
                // rejected.
                if (hadConfiguredEdit && uploadPhoto.isEditUpload() && !uploadPhoto.isEditAppliedForCurrentUpload()
                        && AiSettings.isApplyToNewShots()) {
                    throw new IOException(uploadPhoto.getFileName() + "修图未按最新参数完成");
                }

                File file;
                // Edited uploads read from the upload source path; resolvePhotoPath is called for
                // its effect on the photo and its return value is not used here.
                if (uploadPhoto.isEditUpload()) {
                    file = FileUtils.getFileByPath(uploadPhoto.getUploadSourcePath());
                    UploadPipeline.getInstance3().resolvePhotoPath(uploadPhoto);
                } else if (UploadPipeline.getInstance3().getUploadType() == UploadType.SDCARD) {
                    // Content URIs are copied to a cache file first and the photo's image path is
                    // updated to that copy.
                    if (PictureMimeType.isContent(uploadPhoto.getUri())) {
                        file = MediaFileUtils.getCachedUriFile(App.getContext(), Uri.parse(uploadPhoto.getUri()));
                        if (file != null) {
                            uploadPhoto.setImagePath(file.getAbsolutePath());
                        }
                    } else {
                        file = FileUtils.getFileByPath(uploadPhoto.getImagePath());
                    }
                    // A non-empty resolved path takes precedence over the file found above.
                    String photoPath = UploadPipeline.getInstance3().resolvePhotoPath(uploadPhoto);
                    if (!TextUtils.isEmpty(photoPath)) {
                        file = FileUtils.getFileByPath(photoPath);
                    }
                } else {
                    // For other upload types the original path is restored, and if that file is
                    // missing a readable local copy is requested as a fallback.
                    PhotoEditPaths.restoreOriginalPath(uploadPhoto);
                    file = FileUtils.getFileByPath(uploadPhoto.getImagePath());
                    if (file == null || !file.exists()) {
                        String savedCopy = PhotoEditPaths.INSTANCE.ensureReadableLocalPath(App.getContext(), uploadPhoto);
                        if (!TextUtils.isEmpty(savedCopy)) {
                            file = FileUtils.getFileByPath(savedCopy);
                        }
                    }
                }

                // Every branch ends here, so a missing source on any path becomes an IOException
                // and reaches onError.
                if (file == null || !file.exists()) {
                    throw new IOException(uploadPhoto.getImageName() + "本地源文件不存在");
                }

                // RAW uploads skip the truncation check and are always marked as good.
                if (compressSize == CompressSize.RAW) {
                    return new CompressFileInfoBean(file, false);
                }

                return new CompressFileInfoBean(file, new JpegValidator2().isTruncatedJpeg(file));
            }

            @Override
            public void onResult(CompressFileInfoBean fileInfoBean) {
                // A truncated JPEG fails with -1009 before any size or tier logic runs.
                if (fileInfoBean.isBadJpeg()) {
                    callback.onFailure(-1009, "读图错误");
                    return;
                }

                // Files that are not images are passed through as they are, with the same path
                // reported as the source.
                if (!MediaFileUtils.isImageFile(fileInfoBean.getFile().getAbsolutePath())) {
                    callback.onSuccess(fileInfoBean.getFile(), fileInfoBean.getFile().getAbsolutePath());
                    return;
                }

                long fileMaxSize = fileInfoBean.getFile().length();

                // Each tier picks a long edge, quality and byte cap: STANDARD gives 3000 px,
                // quality 94 and 3,145,728 bytes.
                switch (compressSize) {
                    case RAW:
                        callback.onSuccess(fileInfoBean.getFile(), fileInfoBean.getFile().getAbsolutePath());
                        break;
                    case SPEED:
                        compressImage(owner, workScheduler, resultScheduler, fileInfoBean.getFile(), uploadPhoto, SPEED_MAX_DIMENSION, 95, SPEED_MAX_FILE_SIZE, callback);
                    break;
                    case STANDARD:
                    compressImage(owner, workScheduler, resultScheduler, fileInfoBean.getFile(), uploadPhoto, STANDARD_MAX_DIMENSION, 94, STANDARD_MAX_FILE_SIZE, callback);
                    break;
                    case HIGH:
                        compressImage(owner, workScheduler, resultScheduler, fileInfoBean.getFile(), uploadPhoto, HIGH_MAX_DIMENSION, 95, HIGH_MAX_FILE_SIZE, callback);
                        break;
                    case ULTRA:
                        compressImage(owner, workScheduler, resultScheduler, fileInfoBean.getFile(), uploadPhoto, ULTRA_MAX_DIMENSION, 95, ULTRA_MAX_FILE_SIZE, callback);
                        break;
                    case ORIGINAL:
                        compressImage(owner, workScheduler, resultScheduler, fileInfoBean.getFile(), uploadPhoto, ORIGINAL_MAX_DIMENSION, 96, ORIGINAL_MAX_FILE_SIZE, callback);
                        break;
                    case CUSTOM:
                        UploadPipeline uploadPipeline = UploadPipeline.getInstance3();
                        // CUSTOM uses the pipeline's own size limit, caps quality at 97 (a setting
                        // of 100 becomes 97) and uses the source file's length as the size cap.
                        compressImage(owner, workScheduler, resultScheduler, fileInfoBean.getFile(), uploadPhoto, uploadPipeline.getPhotoSizeLimit(), Math.min(uploadPipeline.getJpegQuality(), 97), fileMaxSize, callback);
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                KLog.error("compressImgAuto: " + e.getMessage());
                // Only a storage-space message is passed through; edit failures and missing files
                // are logged with their text but reported as a generic read error, all with -1009.
                if (e.getMessage() != null && e.getMessage().contains("手机存储空间不足")) {
                    callback.onFailure(-1009, e.getMessage());
                    return;
                }

                callback.onFailure(-1009, "读图错误");
            }
        });
    }
}
