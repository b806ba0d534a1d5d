/*
 * Launches a CameraX capture screen and turns each capture into a local path plus an angle for a
 * listener. openCamera configures the camera and installs an image engine. Its loadImage, called
 * with the captured file, shows a rounded preview, reads the EXIF rotation and passes both to
 * onPictureSuccess. That method works through ThumbnailSaver: videos get a remapped angle, and
 * images are recompressed into the per-slot directory made by the constructor. The resulting pair
 * reaches CameraResultListener.onPhotoPicked only when its path is non-empty.
 */
package app.upload.callback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import app.media.CompressParams;
import app.media.ImageCompressor;
import app.media.ImageUtils2;
import app.media.MediaFileUtils;
import app.media.ThumbnailSaver;
import app.upload.UploadConfig;

import com.blankj.utilcode.util.FileUtils;
import com.lorrolio.uphoto.ui.activity.BaseActivity;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.AppPreferences;
import com.lorrolio.uphoto.utils.FileSizeUtils;
import com.lorrolio.uphoto.utils.ImageLoaderUtils;
import com.lorrolio.uphoto.utils.ToastUtils;
import com.luck.lib.camerax.CameraImageEngine;
import com.luck.lib.camerax.SimpleCameraX;
import com.luck.picture.lib.interfaces.OnCameraInterceptListener;

import java.io.File;
import java.io.IOException;

import upload.listener.TaskCallback;

public class CameraLauncher implements OnCameraInterceptListener {
    /**
     * Absolute path of img_<uploadId>_<position>/LOADING/local under the upload root, created in
     * the constructor; recompressed photos are written here.
     */
    public final String localDir;
    public final boolean confirmPhoto;
    public final boolean autoClose;
    public final int uploadId;
    public final int position;
    public final BaseActivity<?> activity;
    /**
     * Receives the final path and angle; it is skipped whenever processing yields an empty path.
     */
    public final CameraResultListener listener;

    @SuppressLint("DefaultLocale")
    public CameraLauncher(BaseActivity<?> activity, int uploadId, int position, boolean confirmPhoto, boolean autoClose, CameraResultListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.confirmPhoto = confirmPhoto;
        this.autoClose = autoClose;
        this.position = position;
        this.uploadId = uploadId;
        // Example: uploadId 12 and position 3 give UPLOAD_ROOT_DIR + "img_12_3/LOADING/local"; the
        // root constant is joined without an added separator.
        File file = new File(UploadConfig.UPLOAD_ROOT_DIR + String.format("img_%d_%d/%s/local", uploadId, position, "LOADING"));
        // An existing folder is reused, so launchers for the same upload and position share one
        // directory.
        if (!file.exists()) {
            file.mkdirs();
        }
        localDir = file.getAbsolutePath();
    }

    @SuppressLint("DefaultLocale")
    public final String getVideoDir(Context context) {
        // Same layout as localDir but under VIDEO, e.g. img_12_3/VIDEO/local, checked and created
        // again on every call; the returned path ends with a separator.
        File file = new File(UploadConfig.UPLOAD_ROOT_DIR + String.format("img_%d_%d/%s/local", uploadId, position, "VIDEO"));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + File.separator;
    }

    @Override
    public void openCamera(Fragment fragment, int cameraMode, int requestCode) {
        SimpleCameraX camera = SimpleCameraX.of();
        camera.setCameraMode(cameraMode);// 拍照模式
        camera.setVideoFrameRate(25);// 录制视频帧率
        // 3 * 1024 * 1024 is 3,145,728 bits per second.
        camera.setVideoBitRate(3 * 1024 * 1024);// 录制视频比特率
        camera.isDisplayRecordChangeTime(true);// 是否显示录制时间递增提示
        camera.isManualFocusCameraPreview(true);// 是否支持手动对焦
        camera.isZoomCameraPreview(true);// 是否支持缩放
        // Raw captures land in the VIDEO folder; images are later recompressed into localDir and
        // the raw file is deleted.
        camera.setOutputPathDir(getVideoDir(fragment.getContext()));// 拍摄保存路径
        camera.setImageEngine(new CameraImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                // The served camera (CameraX v3.10.0) calls its engine only for the preview of the
                // photo it just took; the turn of that photo is the one the capture wrote into its
                // EXIF, and it is never mirrored.
                boolean isTemImageView = true;
                // Stays 0 when the EXIF can't be read, so the capture is then handled as
                // unrotated.
                int mAngle = 0;
                try {
                    mAngle = new ExifInterface(url).getRotationDegrees();
                } catch (IOException e) {
                    KLog.warn("读取拍照方向失败: " + e.getMessage());
                }
                boolean isGet180MirrorImg = false;
                KLog.debug("isTemImageView = " + isTemImageView + ", url: " + url);
                if (isTemImageView) {
                    ImageLoaderUtils.loadRoundCorners(context, url, 30, imageView);
                    // The EXIF rotation travels on as mCameraMirror and is what the listener
                    // finally gets as the angle for images.
                    onPictureSuccess(url, mAngle, isGet180MirrorImg);
                } else {
                    ImageLoaderUtils.loadImageTransformed(context, url, imageView);
                }
            }

            // Hands one capture to ThumbnailSaver; the pair built in execute decides what, if
            // anything, the listener receives.
            public void onPictureSuccess(String path, int mCameraMirror, boolean isFacing180MirrorImg) {
                ThumbnailSaver.runInBackground(activity, new TaskCallback<Pair<String, Integer>>() {
                    @Override
                    public Pair<String, Integer> execute() {
                        try {
                            // A path that MediaFileUtils sees as neither video nor image falls
                            // through to the empty result.
                            if (MediaFileUtils.isVideoFile(path)) {
                                KLog.debug("纠正前视频角度 mAngle = " + mCameraMirror);
                                int angle = mCameraMirror;
                                // Remaps the rotation: 0 or 180 becomes 90, 90 becomes 180, 270
                                // becomes 0, and any other value passes through unchanged; e.g. an
                                // EXIF reading of 270 is reported as 0.
                                switch (angle) {// 处理旋转角度
                                    case 0:
                                    case 180:
                                        angle = 90;
                                        break;
                                    case 90:
                                        angle = 180;
                                        break;
                                    case 270:
                                        angle = 0;
                                        break;
                                }
                                KLog.debug("纠正后视频角度 mAngle = " + angle + ", url: " + path + "(" + FileSizeUtils.getFileSizeText(path) + ")");
                                return new Pair<>(path, angle);
                            } else if (MediaFileUtils.isImageFile(path)) {
                                // Recompresses under the same file name into localDir at quality
                                // 90, capped by HIGH_MAX_FILE_SIZE; only the File from the
                                // returned pair is used.
                                File compressFile = new CompressParams()
                                        .setOutputDirectory(localDir)
                                        .setSourceSize(9000, 9000, 9000)
                                        .setQuality(90)
                                        .setMaxFileSize(ImageCompressor.HIGH_MAX_FILE_SIZE)
                                        .compressToSameName(FileUtils.getFileByPath(path), true).first;
                                // If no compressed file was produced, the original path and
                                // rotation are returned and the original is kept.
                                if (compressFile.exists()) {
                                    // 更新 exif 方向
                                    ImageUtils2.copyExifWithOrientation(path, compressFile.getAbsolutePath(), mCameraMirror);
                                    KLog.debug("图片大小: " + FileUtils.getSize(compressFile));
                                    // Deleting only after the EXIF copy matters, because that copy
                                    // reads from this original file.
                                    FileUtils.delete(path);// 删除以前的缓存图 防止占用空间
                                    return new Pair<>(compressFile.getAbsolutePath(), mCameraMirror);
                                }
                                return new Pair<>(path, mCameraMirror);
                            }
                        } catch (Exception e) {
                            // Any failure ends in the ("", -1) result below; the message is
                            // toasted only when the preferences flag development mode.
                            KLog.error(e.getMessage());
                            if (AppPreferences.getInstance().isAppDevelop()) {
                                ToastUtils.showTextToast(e.getMessage());
                            }
                        }
                        // Empty path marks no result, which makes onResult skip the listener.
                        return new Pair<>("", -1);
                    }

                    @Override
                    public void onResult(Pair<String, Integer> pair) {
                        if (!TextUtils.isEmpty(pair.first)) {
                            listener.onPhotoPicked(pair.first, pair.second);
                        }
                    }

                    @Override
                    public void onError(Throwable err) {
                        // Errors reported here are only logged; the listener is never told.
                        KLog.error(err.getMessage());
                    }
                });
            }
        });
        // Started from the launcher's stored activity, not from the fragment passed to openCamera.
        camera.start(activity, requestCode);
    }


    /**
     * Gets the final local path and angle: the remapped angle for videos, or the EXIF rotation for
     * images.
     */
    public interface CameraResultListener {
        void onPhotoPicked(String localPath, int mCameraMirror);
    }
}
