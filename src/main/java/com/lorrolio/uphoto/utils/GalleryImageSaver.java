/*
 * Copies images into the device's shared photo gallery from local files, Glide downloads or an
 * in-memory bitmap. Every save path ends in saveToAlbum, which cleans the file name and then takes
 * one of two routes. On Android 10+ outside HarmonyOS it inserts a MediaStore row and streams the
 * bytes into it. Otherwise it copies the file into AppPaths.SAVE_DIR and triggers a media scan.
 * The download entry points block on Glide's submit().get() inside an RxJava IO thread and report
 * the boolean result on the main thread, by toast or through a TaskStateListener.
 */
package com.lorrolio.uphoto.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Arrays;

import config.AppPaths;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import app.media.MediaFileNames;
import app.media.MediaFileUtils;

import app.upload.callback.TaskStateListener;

import com.bumptech.glide.Glide;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.Observable;

/**
 * 使用 Glide 下载图片并保存到系统相册。
 */
public class GalleryImageSaver {
    /**
     * 扫描媒体文件
     */
    public static void scanMediaFile(Context context, File file) {
        KLog.debug("开始扫描相册: " + file.getAbsolutePath() + "(" + FileUtils.getSize(file) + ")");
        // The MIME type comes from the file name's extension, not from the file contents, and the
        // scanner indexes the file with that type.
        String mimeType = getMimeTypeForFile(file);
        // The scan runs asynchronously, so this method returns before indexing finishes; the
        // callback only logs the resulting path and content URI.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{mimeType}, (path, uri) -> KLog.debug("相册扫描完成: " + path + ", uri=" + uri));
    }

    /**
     * 鸿蒙系统专用照片媒体扫描方案
     * 使用标准文件扫描Intent
     * 
     * @param context 上下文
     * @param file    图片文件
     */
    public static void sendMediaScanBroadcast(Context context, File file) {
        KLog.debug("HarmonyOS");
        // 使用标准系统扫描Intent
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }


    /**
     * 设置图片的 EXIF 方向标记。
     */
    public static void setExifOrientation(String filePath, int orientation) throws Exception {
        ExifInterface exif = new ExifInterface(filePath);
        String value;
        // Maps degrees to EXIF constants; any other value, such as -90 or 360, is written as
        // ORIENTATION_NORMAL.
        switch (orientation) {
            case 90:
                value = String.valueOf(ExifInterface.ORIENTATION_ROTATE_90);
                break;
            case 180:
                value = String.valueOf(ExifInterface.ORIENTATION_ROTATE_180);
                break;
            case 270:
                value = String.valueOf(ExifInterface.ORIENTATION_ROTATE_270);
                break;
            case 0:
            default:
                value = String.valueOf(ExifInterface.ORIENTATION_NORMAL);
        }
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, value);
        // Rewrites the file in place; any I/O failure propagates to the caller as an exception.
        exif.saveAttributes();
        KLog.debug("方向更新成功");
    }


    /**
     * 计算合理的采样率（inSampleSize），用于控制缩放并减少解码耗时。
     */
    public static int calculateInSampleSize(File file, BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Starts at 1 (no subsampling) and only ever doubles, so the result is always a power of
        // two. The options must already hold outWidth/outHeight, for example from a bounds-only
        // decode.
        int inSampleSize = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        // 仅当原图尺寸大于目标尺寸时才启用采样
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // 逐步增大 inSampleSize（取 2 的幂），直到落入目标区间
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize <<= 1;
            }
        }
        KLog.debug(
                "计算采样率：" + file.getName() +
                        "(maxWidth = " + reqWidth / 2 + "; maxHeight = " + reqHeight / 2 + "; height = " + height + "; width = " + width +
                        "; 采样率 inSampleSize = " + inSampleSize +
                        ")");
        return inSampleSize;
    }

    /**
     * 将 Bitmap 压缩到指定大小限制内，优先尝试更高质量；都超限时使用最低质量的结果。
     */
    public static void compressToSizeLimit(Bitmap bitmap, FileOutputStream out, int maxSizeBytes) throws IOException {
        // Qualities are tried in order and the first result within the limit is kept. If none
        // fits, the bytes from the last attempt (quality 80) are written.
        int[] qualities = {96, 92, 88, 84, 80}; // 从高到低尝试（更尽量保质量）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] outputBytes = null;
        for (int q : qualities) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, baos);
            outputBytes = baos.toByteArray();
            // Allows 25% over the nominal limit; for example, a 200 KB limit (204800 bytes)
            // accepts up to 256000 bytes.
            if (outputBytes.length <= maxSizeBytes * 1.25f) { // 接受可用上限
                break;
            }
        }
        if (outputBytes != null) {
            // Writes the whole JPEG to the caller's stream; the caller is responsible for flushing
            // and closing it.
            out.write(outputBytes);
            KLog.debug("二维码压缩完成: " + outputBytes.length + " bytes");
        }
    }

    /**
     * Builds <external storage>/Pictures/<extracted name>.heic from the input path and passes both
     * paths to convertHeicFile.
     */
    public static void buildHeicOutputPath(String webpPath) throws Exception {
        // 提取文件名
        String fileName = MediaFileNames.extractFileName(webpPath);
        // 组合最终路径（外部存储 /Pictures/ + 文件名 + .heic）
        String output = Environment.getExternalStorageDirectory() + "/Pictures/" + fileName + ".heic";
        KLog.debug("生成路径：" + output);
        convertHeicFile(webpPath, output);
    }

    /**
     * WebP 转 HEIC 的占位方法，当前为空实现。
     *
     * @param webpPath   输入 webp 文件路径
     * @param heicOutput 输出 heic 文件路径
     */
    public static void convertHeicFile(String webpPath, String heicOutput) throws Exception {
    }

    /**
     * 保存文件到相册
     *
     * @param context  上下文
     * @param srcFile  源文件
     * @param fileName 文件名
     * @return 是否保存成功
     */
    public static boolean saveToAlbum(Context context, File srcFile, String fileName) {
        // ========== 前置校验 ==========
        if (srcFile == null || !srcFile.exists() || srcFile.length() <= 0) {
            // Null, missing and zero-length sources are rejected before any name handling or I/O.
            KLog.error("源文件无效: " + srcFile);
            return false;
        }

        // 文件名安全处理：
        // 1) 替换常见非法字符，避免出现冒号/斜杠等
        // 2) 合并连续下划线
        // 3) 为空或以点开头 => 默认 image.jpg
        String safeFileName = sanitizeFileName(fileName);

        // Both branches run inside this try, so an exception in either becomes a logged false
        // rather than propagating to the caller.
        try {
            // ========== 核心分流逻辑 ==========
            // Android 10+ 且 非鸿蒙系统 → 使用MediaStore
            if (DeviceUtils.isAndroid10OrLater() && !DeviceUtils.isHarmonyOs()) {
                return saveViaMediaStore(context, srcFile, safeFileName);
            }
            // 低版本系统（Android 10以下）或 鸿蒙系统 → 直写扫描方案
            else {
                File targetDir = new File(AppPaths.SAVE_DIR);
                if (!targetDir.exists()) {
                    // If mkdirs fails, the method returns false immediately and no copy is
                    // attempted.
                    if (!targetDir.mkdirs()) {
                        KLog.error("创建相册目录失败: " + targetDir.getAbsolutePath());
                        return false;
                    }
                }

                File targetFile = new File(targetDir, safeFileName);
                boolean copied = FileUtils.copy(srcFile, targetFile);
                KLog.debug("直写相册: " + targetFile.getAbsolutePath() + "(" + FileUtils.getSize(targetFile) + "), copied=" + copied);

                // Success requires the copy to report true and the target to exist with a non-zero
                // length.
                if (!copied || !targetFile.exists() || targetFile.length() <= 0) {
                    return false;
                }

                // The HarmonyOS check is repeated here to pick the notification method: HarmonyOS
                // gets the scan broadcast, while pre-Android-10 devices use
                // MediaScannerConnection.
                if (DeviceUtils.isHarmonyOs()) {
                    // 鸿蒙系统：发送媒体扫描广播
                    sendMediaScanBroadcast(context, targetFile);
                } else {
                    // Android 10以下：执行常规扫描
                    scanMediaFile(context, targetFile);
                }

                return true;
            }
        } catch (Exception e) {
            KLog.error("保存到相册异常: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 使用MediaStore保存文件到相册
     */
    public static boolean saveViaMediaStore(Context context, File srcFile, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(fileName));

        // 创建数据库记录
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        // IS_PENDING=1 keeps the new item hidden from other apps until the write finishes and the
        // flag is reset to 0.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        // A null URI means the row was not created, so there is nothing to clean up.
        Uri itemUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (itemUri == null) {
            KLog.error("MediaStore insert 失败");
            return false;
        }

        // 写入内容
        try (InputStream in = new FileInputStream(srcFile);
             OutputStream out = resolver.openOutputStream(itemUri)) {
            if (out == null) {
                // The inserted row is deleted so that a pending entry with no content is not left
                // in MediaStore.
                resolver.delete(itemUri, null, null);
                KLog.error("openOutputStream 失败: " + itemUri);
                return false;
            }
            // Counts the bytes copied so that an empty copy can be reported as failure.
            long totalLen = 0L;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                totalLen += len;
            }
            out.flush();
            // 完成写入
            values.clear();
            // The values are cleared first so that the update changes only IS_PENDING and leaves
            // the name, type and path as inserted.
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            resolver.update(itemUri, values, null, null);

            KLog.debug("MediaStore 保存成功: " + itemUri + ", size=" + totalLen);
            // Returns true only if at least one byte was copied; the row is published in either
            // case.
            return totalLen > 0;
        } catch (Exception e) {
            // 删除pending项，避免残留空文件
            try {
                // Deletion errors are swallowed so the original write failure is the one that gets
                // logged.
                resolver.delete(itemUri, null, null);
            } catch (Exception ignore) {}
            KLog.error("MediaStore 写入失败: " + e.getMessage(), e);
            return false;
        }
    }

    public static String getMimeType(String fileName) {
        // Null or empty names default to image/jpeg.
        if (fileName == null || fileName.isEmpty()) return "image/jpeg";
        // The JDK's file-name map is consulted first; the extension checks below run only when it
        // has no answer.
        String mime = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        if (mime == null || mime.isEmpty()) {
            String lower = fileName.toLowerCase();
            if (lower.endsWith(".png")) return "image/png";
            if (lower.endsWith(".webp")) return "image/webp";
            if (lower.endsWith(".gif")) return "image/gif";
            // Both .heic and .heif map to image/heif; the comparison is case-insensitive, so
            // "A.HEIC" matches. Any unrecognized extension falls back to image/jpeg.
            if (lower.endsWith(".heic") || lower.endsWith(".heif")) return "image/heif";
            return "image/jpeg";
        }
        return mime;
    }

    public static String getMimeTypeForFile(File file) {
        // A null file is treated like a null name and yields image/jpeg.
        return getMimeType(file != null ? file.getName() : null);
    }

    public static String sanitizeFileName(String raw) {
        if (raw == null || raw.isEmpty()) return "image.jpg";
        // Each run of \ / : * ? " < > | [ ] characters becomes a single underscore. For example,
        // "a:/b__c" becomes "a_b__c".
        String name = raw.replaceAll("[\\\\/:*?\"<>|\\[\\]]+", "_");
        // Collapses every run of underscores, including ones already in the input, so "a_b__c"
        // becomes "a_b_c".
        name = name.replaceAll("_+", "_");
        // Hidden-style names such as ".jpg" fall back to image.jpg.
        if (name.isEmpty() || ".".equals(name) || name.startsWith(".")) {
            return "image.jpg";
        }
        return name;
    }

    /**
     * 批量下载并保存图片
     *
     * @param filePaths 下载链接列表
     */
    public static void downloadAndSaveImages(Context context, String[] filePaths, TaskStateListener listener) {
        // DATA caching keeps the downloaded source bytes on disk so asFile() can return a file,
        // and skipping the memory cache avoids holding decoded images for a one-off save.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .priority(Priority.LOW)
                .skipMemoryCache(true);

        // observeOn moves each emitted path onto the IO scheduler, where its Completable action
        // runs the blocking Glide download and the save.
        Observable.fromIterable(Arrays.asList(filePaths))
                .observeOn(Schedulers.io())
                .flatMapCompletable(filePath -> Completable.fromAction(() -> {
                    KLog.debug("filePath = " + filePath);
                    // Paths without an http or https scheme are skipped and count as completed
                    // without saving anything.
                    if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
                        String rawFileName = PatternUtils.extractMediaFileName(filePath);
                        // A millisecond timestamp prefix separates saves of URLs that resolve to
                        // the same file name.
                        String fileName = "Img" + System.currentTimeMillis() + "_" + sanitizeFileName(rawFileName);
                        // get() blocks until Glide finishes the download or throws; this is why it
                        // must run off the main thread.
                        File downloadedFile = Glide.with(context).asFile().load(filePath).apply(requestOptions).submit().get();
                        // Throwing turns a false result into an Rx error. Under
                        // flatMapCompletable's default error handling, the first error ends the
                        // batch and the remaining paths are not processed.
                        if (!saveToAlbum(context, downloadedFile, fileName)) {
                            // 保存失败主动抛出异常，便于Rx统一处理
                            throw new IllegalStateException("保存图片失败: " + fileName);
                        }
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        if (listener != null) {
                            // onStart is delivered when the chain is subscribed, before any
                            // download starts.
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (listener != null) {
                            // onStop fires once, after every path has been processed without
                            // error.
                            listener.onStop();
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        if (listener != null) {
                            // Any download or save error is reported as onPause; the listener gets
                            // no other information about the failure.
                            listener.onPause();
                        }
                    }
                });
    }

    /**
     * 保存二维码到相册
     */
    @SuppressLint("CheckResult")
    public static void saveQrCode(Context context, Bitmap qrCodeBitmap) {
        Observable.just(qrCodeBitmap)
                .map(bitmap -> {
                    // The cache file name doubles as the gallery file name passed to saveToAlbum.
                    File cacheFile = new File(context.getCacheDir(), "qr_" + System.currentTimeMillis() + ".jpg");
                    try (FileOutputStream out = new FileOutputStream(cacheFile)) {
                        // 压缩二维码单独优先保持清晰
                        compressToSizeLimit(bitmap, out, 200 * 1024);
                        out.flush();
                    }
                    boolean result = saveToAlbum(context, cacheFile, cacheFile.getName());
                    // The cache copy is deleted whether or not the save succeeded, but not if
                    // compression threw before this point.
                    FileUtils.delete(cacheFile); // 删除缓存
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    // A false result and a thrown error both end in a "save failed" toast, but
                    // only errors reach the second handler.
                    if (Boolean.TRUE.equals(success)) ToastUtils.showTextToast("已保存到相册");
                    else {
                        KLog.debug("保存失败");
                        ToastUtils.showTextToast("保存失败");
                    }
                }, throwable -> {
                    KLog.error("保存二维码出错: " + throwable.getMessage());
                    ToastUtils.showTextToast("保存失败");
                });
    }

    /**
     * 保存本地文件到相册
     */
    public static void saveLocalFile(Context context, String filePath) {
        File srcFile = new File(filePath);
        // The gallery name is the source file's own name, which saveToAlbum then cleans.
        String fileName = FileUtils.getFileName(filePath);
        // The boolean result is not passed back to the caller.
        saveToAlbum(context, srcFile, fileName);
    }

    /**
     * 下载保存图片（简化版本）
     */
    @SuppressLint("CheckResult")
    public static void downloadAndSaveUrl(Context context, String url) {
        KLog.debug("url = " + url);
        String rawFileName = PatternUtils.extractMediaFileName(url);
        // Files the media helper classifies as raw are rejected with a toast before any download
        // starts.
        if (MediaFileUtils.isRawFile(rawFileName)) {
            ToastUtils.showTextToast("暂不支持cr3文件下载");
            return;
        }
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .priority(Priority.LOW)
                .skipMemoryCache(true);
        // fromCallable runs the blocking download on the IO scheduler because of subscribeOn;
        // results are delivered on the main thread.
        Observable.fromCallable(() -> {
                    File downloadedFile = Glide.with(context).asFile().load(url).apply(requestOptions).submit().get();
                    KLog.debug("file: " + downloadedFile.getAbsolutePath() + "(" + FileUtils.getSize(downloadedFile) + ")");
                    // The gallery name is a fixed prefix, a compact timestamp and the cleaned name
                    // extracted from the URL.
                    return saveToAlbum(context, downloadedFile, "inmuu_" + DateUtils3.formatCompactDateTime(System.currentTimeMillis()) + "_" + sanitizeFileName(rawFileName));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (Boolean.TRUE.equals(success)) {
                        KLog.debug("已保存到相册");
                        ToastUtils.showTextToast("已保存到相册");
                    } else {
                        KLog.debug("保存失败");
                        ToastUtils.showTextToast("保存失败");
                    }
                }, throwable -> {
                    // Download and save exceptions land here and show a different toast from a
                    // plain false result.
                    KLog.error("保存图片出错: " + throwable.getMessage());
                    ToastUtils.showTextToast("保存图片出错");
                });
    }

    /**
     * 下载并保存图片
     */
    @SuppressLint("CheckResult")
    public static void downloadAndSaveImage(Context context, String url, String rawFileName) {
        // Works like downloadAndSaveUrl, except the caller supplies the name used for both the raw
        // check and the gallery file name.
        if (MediaFileUtils.isRawFile(rawFileName)) {
            ToastUtils.showTextToast("暂不支持cr3文件下载");
            return;
        }
        KLog.debug("保存图片: " + url);
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .priority(Priority.LOW)
                .skipMemoryCache(true);
        Observable.fromCallable(() -> {
                    // 使用 Glide 下载图片
                    File downloadedFile = Glide.with(context).asFile().load(url).apply(requestOptions).submit().get();
                    KLog.debug("Glide下载完成: " + downloadedFile.getAbsolutePath() + "(" + FileUtils.getSize(downloadedFile) + ")");
                    return saveToAlbum(context, downloadedFile, "inmuu_" + DateUtils3.formatCompactDateTime(System.currentTimeMillis()) + "_" + sanitizeFileName(rawFileName));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    if (Boolean.TRUE.equals(success)) {
                        KLog.debug("已保存到相册");
                        ToastUtils.showTextToast("已保存到相册");
                    } else {
                        KLog.debug("保存失败");
                        ToastUtils.showTextToast("保存失败");
                    }
                }, throwable -> {
                    KLog.error("保存图片出错: " + throwable.getMessage());
                    ToastUtils.showTextToast("保存图片出错");
                });
    }




    /**
     * 将 HEIC 文件转换为 JPG（解码后重新编码）
     */
    public final void convertHeicToJpg(String heicPath, String jpgPath) throws Exception {
        // Decodes the full image into memory without sampling, then re-encodes it as a JPEG at
        // quality 90. This is an instance method, unlike the rest of the class.
        Bitmap bmp = BitmapFactory.decodeFile(heicPath);
        try (FileOutputStream fos = new FileOutputStream(jpgPath)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        }
        KLog.debug("HeicToJpg转换成功完成");
    }
}
