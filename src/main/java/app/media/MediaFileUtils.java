/*
 * Static media helpers for an upload pipeline. They copy content URIs into the current live's
 * origin directory, write JPEG thumbnails, and prune expired cached files while collecting the
 * handles parsed from deleted originals. They also read image dimensions and EXIF through
 * ExifInterface or LibRawBridge JSON, format EXIF values for display, and classify names by
 * extension. getImageSize picks the content-URI, RAW or bitmap-bounds route from the path.
 * extractRawExifSummary and readExifJson emit the same key set through the shared format helpers.
 * The class holds no state of its own; paths come from UploadConfig and the UploadPipeline
 * singleton.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.LibRawBridge;

import app.upload.PhotoRatingLock;
import app.upload.UploadConfig;
import app.upload.UploadPipeline;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Set;

public class MediaFileUtils {
    /**
     * Returns the absolute path of the written thumbnail, or null when the bitmap is null or
     * recycled, the encoder refuses it, or any exception occurs; the target file and its directory
     * come from getThumbFile.
     */
    public static String saveBitmapToFile(Bitmap bitmap, UploadPhoto uploadPhoto) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        
        FileOutputStream fos = null;
        try {
            // getThumbFile has already deleted any existing file with this name, so the stream
            // below writes into a fresh file rather than appending to or overlaying old data.
            File file = getThumbFile(uploadPhoto);

            fos = new FileOutputStream(file);
            // The output is always JPEG at quality 85, whatever extension the thumbnail name has;
            // a false return deletes the partially written file so no truncated thumbnail is left
            // behind.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos)) { // 85%质量
                file.delete();
                return null;
            }
            fos.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            KLog.error("保存 Bitmap 到本地失败: " + e.getMessage());
            return null;
        } finally {
            // Closing happens here so the descriptor is released on success, on a failed compress
            // and on an exception alike; a close failure is only logged and does not change the
            // returned value.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    KLog.error("关闭文件流失败: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Suffix match without a dot and only in all-lower or all-upper case, so "clip.mp4" and
     * "CLIP.MP4" match but "clip.Mp4" does not; empty or null names give false.
     */
    public static boolean isVideoFile(String videoName) {
        if (TextUtils.isEmpty(videoName)) {
            return false;
        }
        return videoName.endsWith("mp4") || videoName.endsWith("MP4") ||
                videoName.endsWith("mov") || videoName.endsWith("MOV") ||
                videoName.endsWith("avi") || videoName.endsWith("AVI") ||
                videoName.endsWith("mkv") || videoName.endsWith("MKV") ||
                videoName.endsWith("mxf") || videoName.endsWith("MXF") ||
                videoName.endsWith("flv") || videoName.endsWith("FLV") ||
                videoName.endsWith("3gp") || videoName.endsWith("3GP") ||
                videoName.endsWith("wmv") || videoName.endsWith("WMV");
    }

    /**
     * Thin alias: all behaviour, including a null or non-existent result on failure, comes from
     * downloadUriToCache.
     */
    public static File getCachedUriFile(Context context, Uri uri) {
        return downloadUriToCache(context, uri);
    }

    /**
     * Deletes only the regular files directly inside dir; subdirectories and their contents are
     * left untouched, and individual delete failures are ignored. Missing, null or non-directory
     * arguments return without doing anything.
     */
    public static void deleteFilesInDir(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Same pruning as deleteExpiredFilesInDir but without collecting handles, since a null set
     * skips the handle-parsing step entirely.
     */
    public static int deleteExpiredFiles(File dir, long expireMs,
                                         String excludeDirName) {
        return deleteExpiredFilesInDir(dir, expireMs, excludeDirName, null);
    }

    public static int deleteExpiredFilesInDir(File dir, long expireMs,
                                              String excludeDirName, Set<Integer> expiredHandles) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return 0;
        }

        long now = System.currentTimeMillis();
        // The cutoff is an absolute timestamp: with expireMs = 86400000 any file last modified
        // more than one day before now is older than expireTime and gets removed.
        long expireTime = now - expireMs;

        // dir is passed as both root and current directory so the recursion can recognise the root
        // and never delete it as an emptied folder.
        return deleteExpiredFilesRecursive(dir, dir, expireTime, excludeDirName, expiredHandles);
    }

    /**
     * Returns how many regular files were deleted across the whole tree; directories removed
     * because they became empty are not counted. A directory whose name equals excludeDirName is
     * skipped at every depth, not only directly under the root.
     */
    public static int deleteExpiredFilesRecursive(File rootDir, File currentDir,
                                                  long expireTime, String excludeDirName,
                                                  Set<Integer> expiredHandles) {
        int count = 0;
        File[] files = currentDir.listFiles();
        if (files == null) {
            return count;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                // 跳过指定的目录
                if (excludeDirName != null && excludeDirName.equals(file.getName())) {
                    continue;
                }
                // 递归处理子目录
                count += deleteExpiredFilesRecursive(rootDir, file, expireTime, excludeDirName, expiredHandles);
                //如果文件夹里都没有文件了，那就删除该文件夹
                if (!file.equals(rootDir)) {
                    // The listing is taken after the recursive call, so a subdirectory whose files
                    // all expired in this same pass is removed now instead of on the next run; a
                    // non-empty one stays.
                    File[] subFiles = file.listFiles();
                    if (subFiles != null && subFiles.length == 0) {
                        file.delete();
                    }
                }
            } else if (file.isFile()) {
                // 检查文件是否过期
                if (file.lastModified() < expireTime) {
                    boolean deleted = file.delete();
                    if (deleted) {
                        count++;
                        // Handles are gathered only for files whose absolute path starts with
                        // UploadConfig.ORIGINAL_ROOT_DIR and only after a successful delete, so a
                        // file that could not be removed never reports its handle.
                        if (expiredHandles != null && file.getAbsolutePath().startsWith(UploadConfig.ORIGINAL_ROOT_DIR)) {
                            int handle = PhotoRatingLock.parseHandlerFromFileName(file.getName());
                            // A parsed value of 0 is treated as "no handle in this name" and is
                            // not added to the set.
                            if (handle != 0) {
                                expiredHandles.add(handle);
                            }
                        }
                    } else {
                        KLog.error("deleteExpiredFilesExceptDir failed: " + file.getAbsolutePath());
                    }
                }
            }
        }

        return count;
    }

    /**
     * 将 Exif 的 ExposureBiasValue 转换为 EV 表达
     *
     * @param exposureBias Exif 中读取的曝光补偿值，如 "2/3"、"0"、"-1"
     * @return 格式化过的字符串，如 "0.67 EV"、"0.00 EV"、"-1.00 EV"
     */
    public static String formatExposureBias(String exposureBias) {
        // Null, empty, malformed fractions and unparsable text all collapse to "0.00 EV". A
        // rational such as "2/3" is divided as doubles, giving 0.666… and so "0.67 EV", and "-1/3"
        // gives "-0.33 EV".
        if (exposureBias == null || exposureBias.isEmpty()) {
            return "0.00 EV";
        }

        try {
            double value;
            if (exposureBias.contains("/")) {
                String[] parts = exposureBias.split("/");
                // Any string with more than one slash, such as "1/2/3", splits into three parts
                // and falls back to the zero result rather than guessing.
                if (parts.length != 2) {
                    return "0.00 EV";
                }
                double numerator = Double.parseDouble(parts[0]);
                double denominator = Double.parseDouble(parts[1]);
                value = numerator / denominator;
            } else {
                value = Double.parseDouble(exposureBias);
            }


            return String.format("%.2f EV", value);
        } catch (Exception e) {
            return "0.00 EV";
        }
    }

    /**
     * 将曝光时间转换为相机 UI 样式显示
     *
     * @param exposureTime Exif 中读取的快门值，如 "1/125"、"1"、"0.004"
     * @return 格式化后的结果，如 "1/125 sec." 或 "2.0 sec."
     */
    public static String formatExposureTime(String exposureTime) {
        // Null or empty input gives an empty string, while malformed or unparsable input is
        // returned unchanged so the raw EXIF text is still shown.
        if (exposureTime == null || exposureTime.isEmpty()) {
            return "";
        }

        try {
            double value;

            if (exposureTime.contains("/")) {
                String[] parts = exposureTime.split("/");
                if (parts.length != 2) {
                    return exposureTime;
                }
                double numerator = Double.parseDouble(parts[0]);
                double denominator = Double.parseDouble(parts[1]);
                value = numerator / denominator;
            } else {
                value = Double.parseDouble(exposureTime);
            }

            // At one second or longer the value is shown in decimal seconds, so "2" becomes "2.0
            // sec." and "5/2" becomes "2.5 sec."; shorter exposures take the reciprocal branch
            // below.
            if (value >= 1) {
                return String.format("%.1f sec.", value);
            } else {
                // The reciprocal is rounded to the nearest whole denominator: "1/125" gives 0.008,
                // then 125, so "1/125 sec."; "0.004" gives 250, so "1/250 sec.".
                int denominator = (int) Math.round(1.0 / value);
                return String.format("1/%d sec.", denominator);
            }
        } catch (Exception e) {
            return exposureTime;
        }
    }

    /**
     * 将 F 光圈值转换为 Exif 风格的分数表达
     *
     * @param fNumber Exif 中读取的光圈值，如 "1.8"、"8"、"22"
     * @return 返回 EXIF 风格的分数，如 "18/10"、"80/10"、"220/10"
     */
    public static String formatFNumber(String fNumber) {
        // Unlike the other formatters this produces an EXIF-style rational rather than display
        // text: decimals are scaled by ten and rounded, so "2.8" becomes "28/10". Any input
        // containing a slash is passed through untouched, and unparsable text is returned as
        // given.
        if (fNumber == null || fNumber.isEmpty()) {
            return "";
        }

        try {
            // 如果 EXIF 中本身就是分数，就直接返回
            if (fNumber.contains("/")) {
                return fNumber;
            }

            double value = Double.parseDouble(fNumber);

            // 将值乘以 10 后转成分数表示，例如 1.8 -> 18/10
            int numerator = (int) Math.round(value * 10);
            int denominator = 10;

            return numerator + "/" + denominator;

        } catch (Exception e) {
            return fNumber;
        }
    }

    /**
     * 转换焦距值为字符串
     * @param focalLength Exif 中读取的焦距值，如 "55"、"550/10"
     * @return 如：55 mm
     */
    public static String formatFocalLength(String focalLength) {
        // Rationals are divided first, so "550/10" gives 55.0 and then "55 mm"; a plain decimal
        // such as "35" gives "35 mm". Malformed or unparsable input keeps its original text with "
        // mm" appended.
        if (focalLength == null || focalLength.isEmpty()) {
            return "";
        }

        try {
            double value;
            if (focalLength.contains("/")) {
                String[] parts = focalLength.split("/");
                if (parts.length != 2) {
                    return focalLength + " mm";
                }
                double numerator = Double.parseDouble(parts[0]);
                double denominator = Double.parseDouble(parts[1]);
                value = numerator / denominator;
            } else {
                value = Double.parseDouble(focalLength);
            }

            // The %.0f pattern drops the fraction, so "245/10" (24.5) is shown as a whole number
            // of millimetres.
            return String.format("%.0f mm", value); // 保留整数

        } catch (Exception e) {
            return focalLength + " mm";
        }
    }

    // 根据文件名扩展名获取合适的 CompressFormat
    public static Bitmap.CompressFormat getCompressFormat(String fileName) {
        // The extension is lower-cased first, so "photo.PNG" maps to PNG. Names with no dot, a
        // null name or an unknown extension all fall through to JPEG.
        String extension = getFileExtension(fileName).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "png":
                return Bitmap.CompressFormat.PNG;
            case "jpg":
            case "jpeg":
                return Bitmap.CompressFormat.JPEG;
            case "webp":
                return Bitmap.CompressFormat.WEBP;
            default:
                return Bitmap.CompressFormat.JPEG;  // 默认JPEG
        }
    }

    // 获取文件扩展名
    public static String getFileExtension(String fileName) {
        // Takes everything after the last dot, so "a.tar.gz" gives "gz" and "name." gives an empty
        // string; the result keeps its original case.
        return fileName != null && fileName.lastIndexOf(".") != -1 ? fileName.substring(fileName.lastIndexOf(".") + 1) : "";
    }

    /**
     * Returns the File for the copy under the live's origin directory. It returns null only when
     * the failure happens before the target path is built, such as an invalid display name. After
     * a later IOException the partial file is deleted, but the same File object is still returned,
     * so a non-null result alone does not prove the copy exists.
     */
    public static File downloadUriToCache(Context context, Uri uri) {
        File targetFile = null;

        try {
            // getName() keeps only the last path segment, so a display name like "../a/b.jpg"
            // becomes "b.jpg". That stops the name from steering the write outside the origin
            // directory. An empty name and the bare "." and ".." left over are rejected next.
            String fileName = new File(getDisplayName(context, uri)).getName();
            if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
                throw new IOException("文件名无效: " + fileName);
            }
            // The directory string and the name are joined by plain concatenation, so the path
            // from getOriginDirPath must already end with a separator for the file to land inside
            // that directory.
            targetFile = new File(
                    UploadPipeline.getInstance()
                            .getOriginDirPath(UploadPipeline.getInstance().getLiveId())
                            + fileName
            );

            // An existing file of the same name is treated as already cached and returned without
            // checking its size or contents, so two different sources sharing a display name
            // resolve to the same file.
            if (targetFile.exists()) {
                KLog.debug("文件已存在: " + targetFile.getAbsolutePath() + "(" + FileUtils.getSize(targetFile) + ")");
                return targetFile;
            }

            long fileSize = getUriFileSize(context, uri);
            // Providers that expose no SIZE column give -1 from getUriFileSize, and a zero size is
            // rejected as well, so such URIs are never copied.
            if (fileSize <= 0) {
                throw new IOException("无法获取文件大小");
            }

            long freeStorage = StorageUtils.getFreeStorage();
            // The free-space check compares the provider-reported size with
            // StorageUtils.getFreeStorage before any bytes are written, so a copy that cannot fit
            // fails early.
            if (fileSize > freeStorage) {
                throw new IOException("手机存储空间不足，无法下载文件");
            }

            ContentResolver resolver = context.getContentResolver();

            // Parent directories are created before the output stream opens, since
            // FileOutputStream cannot create missing directories.
            targetFile.getParentFile().mkdirs();
            try (InputStream inputStream = new BufferedInputStream(resolver.openInputStream(uri));
                 OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(targetFile))) {
                // The copy streams in 8 KB chunks, so memory use stays flat regardless of file
                // size; try-with-resources closes both streams even when a read or write throws.
                byte[] buffer = new byte[8192];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
        } catch (IOException e) {
            KLog.error("保存文件到本地失败: " + e.getMessage());
            if (targetFile != null) {
                targetFile.delete();
            }
        }
        return targetFile;
    }

    /**
     * Reads the DISPLAY_NAME column of the first row. It returns an empty string when the query
     * yields no cursor, no rows or no such column, and the cursor is closed in every case.
     */
    public static String getDisplayName(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                return nameIndex != -1 ? cursor.getString(nameIndex) : "";
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return "";
    }

    /**
     * Every character outside ASCII letters, digits, dot, underscore and hyphen becomes an
     * underscore, and the handles are prefixed camera first, then object. "my photo(1).jpg" with
     * handles 3 and 42 ends in "_3_42_my_photo_1_.jpg". A null displayName uses the fixed fallback
     * name instead.
     */
    public static String buildCacheFileName(String displayName, int CameraHandler, long objectHandle) {
        String filename = displayName != null ? displayName.replaceAll("[^a-zA-Z0-9._-]", "_") : "lumacast";
        return "lumacast_" + CameraHandler + "_" + objectHandle + "_" + filename;
    }

    /**
     * Returns the SIZE column of the first row, or -1 when the query fails, returns no rows or
     * lacks the column; exceptions are printed and swallowed rather than rethrown.
     */
    public static long getUriFileSize(Context context, Uri uri) {
        long fileSize = -1;
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (sizeIndex != -1) {
                    fileSize = cursor.getLong(sizeIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileSize;
    }

    /**
     * 获取图片的原始宽高（不加载到内存）
     *
     * @return int[]{width, height}
     */
    public static int[] getImageSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return new int[]{0, 0};
        }

        // 处理content://URI的情况
        if (filePath.startsWith("content://")) {
            return getContentUriImageSize(filePath);
        }

        File file = new File(filePath);
        if (!file.exists()) {
            KLog.error("文件不存在: " + filePath);
            return new int[]{0, 0};
        }


        // RAW-extension files go through getRawImageSize, which also swaps width and height for 90
        // and 270 degree orientation. The bitmap path below reports the stored dimensions without
        // any rotation.
        if (isRawFile(filePath)) {
            return getRawImageSize(file.getAbsolutePath());
        }

        // 处理普通文件路径
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 仅获取图片尺寸，不加载到内存
            BitmapFactory.decodeFile(filePath, options);

            // With inJustDecodeBounds no pixels are allocated; an undecodable file leaves outWidth
            // or outHeight at a non-positive value, which is mapped to {0, 0}.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return new int[]{0, 0};
            }

            return new int[]{options.outWidth, options.outHeight};
        } catch (Exception e) {
            KLog.error("获取图片尺寸失败: " + filePath + ", 错误: " + e.getMessage());
        }

        return new int[]{0, 0};
    }

    /**
     * 从content://URI获取图片尺寸
     */
    public static int[] getContentUriImageSize(String uriString) {
        // Uses the application-wide content resolver from App.getInstance rather than a caller
        // context, and decodes only the bounds. A null stream, failed decode or exception all
        // yield {0, 0}, and the stream is closed in every case.
        InputStream inputStream = null;
        try {
            Uri uri = Uri.parse(uriString);
            inputStream = App.getInstance().getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);

                if (options.outWidth > 0 && options.outHeight > 0) {
                    return new int[]{options.outWidth, options.outHeight};
                }
            }
        } catch (Exception e) {
            KLog.error("从Content URI获取图片尺寸失败: " + uriString + ", 错误: " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    KLog.error("关闭流失败: " + e.getMessage());
                }
            }
        }

        return new int[]{0, 0};
    }

    /**
     * 根据文件扩展名判断是否为RAW文件
     */
    public static boolean isRawFile(String filePath) {
        // The match is case-insensitive because of the Locale.ROOT lower-casing. The list also
        // includes ".hif" and ".heif", which getRawExtension does not recognise.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        String lowerCasePath = filePath.toLowerCase(Locale.ROOT);
        return lowerCasePath.endsWith(".cr2") || lowerCasePath.endsWith(".cr3") || lowerCasePath.endsWith(".crw") ||
                lowerCasePath.endsWith(".nef") || lowerCasePath.endsWith(".nrw") ||
                lowerCasePath.endsWith(".arw") || lowerCasePath.endsWith(".sr2") || lowerCasePath.endsWith(".srf") ||
                lowerCasePath.endsWith(".raf") ||
                lowerCasePath.endsWith(".orf") ||
                lowerCasePath.endsWith(".pef") ||
                lowerCasePath.endsWith(".rw2") ||
                lowerCasePath.endsWith(".dng") ||
                lowerCasePath.endsWith(".iiq") ||
                lowerCasePath.endsWith(".3fr") ||
                lowerCasePath.endsWith(".mef") ||
                lowerCasePath.endsWith(".mos") ||
                lowerCasePath.endsWith(".hif") ||
                lowerCasePath.endsWith(".heif") ||
                lowerCasePath.endsWith(".mrw");
    }

    /**
     * 根据相机制造商和 RAW 文件类型返回正确的decode模式
     *
     * @param fileType 文件类型
     * @param type     相机制造商
     * @param product  相机型号
     * @return int
     */
    public static int getRawDecodeMode(FileType fileType, int type, int product) {
        // 14337 is the result for every input not matched below, including any fileType other than
        // VIDEO or RAW. For VIDEO with type 1193 the product code selects the value: 0x32CA gives
        // 0 and an unlisted product gives 45317. For RAW, type 1200 gives 12288, and an unlisted
        // type keeps 14337.
        int decodeMode = 14337;

        if (fileType==FileType.VIDEO){
            if (type == 1193) {
                switch (product) {
                    case 0x3199:
                        decodeMode = 45316;
                        break;
                    case 0x32CA:
                    case 0x32F7:
                    case 0x32FC:
                    case 0x3303:
                    case 0x32F4:
                        decodeMode = 0;
                        break;
                    case 0x330B:
                    case 0x3323:
                    case 0x32F5:
                    case 0x3313:
                    case 0x3314:
                        decodeMode = 47490;
                        break;
                    default:
                        decodeMode = 45317;
                        break;
                }
            } else if (type == 1200) {
                decodeMode = 12301;
            } else if (type == 1356) {
                decodeMode = 47490;
            }
        }else if (fileType == FileType.RAW) {
            if (type == 1193) {
                KLog.debug("佳能相机：EosCR2");
                decodeMode = 45315;
            } else if (type == 1200) {
                decodeMode = 12288;
            } else if (type == 1356) {
                decodeMode = 45313;
            } else if (type == 1227) {
                decodeMode = 14344;
            }
        }
        return decodeMode;
    }

    /**
     * Returns the matched extension lower-cased and without its dot, so "IMG.CR2" gives "cr2".
     * Unknown extensions, including ".hif" and ".heif", give an empty string.
     */
    public static String getRawExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        String lowerPath = filePath.toLowerCase(Locale.ROOT);
        String[] extensions = new String[]{
                ".cr2", ".cr3", ".crw",
                ".nef", ".nrw",
                ".arw", ".sr2", ".srf", ".raf",
                ".orf",
                ".pef",
                ".rw2",
                ".dng",
                ".iiq",
                ".3fr",
                ".mef",
                ".mos",
                ".mrw"
        };
        for (String extension : extensions) {
            if (lowerPath.endsWith(extension)) {
                return extension.substring(1);
            }
        }
        return "";
    }

    /**
     * 从 RAW 文件中仅提取 Gson 需要的常用格式化 EXIF。
     *
     * @param filePath RAW 文件路径
     * @return 精简后的 Exif summary JSON 字符串
     */
    public static String extractRawExifSummary(String filePath) {
        // Needs LibRawBridge JSON that contains imageWidth, imageHeight, make, mode, fNumber,
        // exposureTime, focalLength, isoSpeedRatings and dateTime. A JSON without imageWidth
        // returns "{}" directly, and any other missing key throws inside the try, which also
        // yields "{}".
        if (filePath == null || filePath.isEmpty()) {
            return "{}";
        }

        try {
            String rawJson = LibRawBridge.extractExifJson(filePath);
            Gson gson = new Gson();

            JsonObject raw = gson.fromJson(rawJson, JsonObject.class);
            if (!raw.has("imageWidth")) {
                return "{}";
            }
            JsonObject summary = new JsonObject();

            summary.addProperty("imageWidth", raw.get("imageWidth").getAsInt());
            summary.addProperty("imageHeight", raw.get("imageHeight").getAsInt());

            // The make and mode values are trimmed so whitespace-only strings count as empty and
            // trigger the fallbacks below.
            String make = raw.get("make").getAsString().trim();
            String model = raw.get("mode").getAsString().trim();

            // LibRaw 信息不完整时，使用 AndroidX ExifInterface 兜底补全 Make/Model。
            if (make.isEmpty() || model.isEmpty()) {
                try {
                    ExifInterface exifInterface = new ExifInterface(filePath);
                    if (make.isEmpty()) {
                        String attrMake = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                        if (attrMake != null && !attrMake.isEmpty()) {
                            make = attrMake.trim();
                        }
                    }
                    if (model.isEmpty()) {
                        String attrModel = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
                        if (attrModel != null && !attrModel.isEmpty()) {
                            model = attrModel.trim();
                        }
                    }
                } catch (Exception e) {
                    // 忽略兜底读取失败
                }
            }

            // 兜底：从文件扩展名推断品牌
            if (make.isEmpty()) {
                make = getRawCameraMake(filePath);
            }

            // 更人性的兜底显示：避免显示空 mode
            if (model.isEmpty()) {
                if (!make.isEmpty()) {
                    model = make + " RAW Image";
                } else {
                    model = "Unknown RAW Image";
                }
            }
            // Fallback order for make is bridge JSON, then ExifInterface TAG_MAKE, then the
            // extension-based guess. For the model it is bridge, TAG_MODEL, then make plus " RAW
            // Image" or "Unknown RAW Image", so the "mode" key is never empty.
            summary.addProperty("make", make);
            summary.addProperty("mode", model);
            // These keys and formats match readExifJson, so consumers can read a RAW summary and
            // an ordinary EXIF result the same way.
            summary.addProperty("fNumber", formatFNumber(raw.get("fNumber").getAsString()));
            summary.addProperty("exposureTime", formatExposureTime(raw.get("exposureTime").getAsString()));
            // The bias is formatted from an empty string, so this key always holds "0.00 EV" in
            // the RAW summary.
            summary.addProperty("exposureBiasValue", formatExposureBias(""));
            summary.addProperty("focalLength", formatFocalLength(raw.get("focalLength").getAsString()));
            summary.addProperty("isoSpeedRatings", raw.get("isoSpeedRatings").getAsString());
            summary.addProperty("dateTime", raw.get("dateTime").getAsString());

            return gson.toJson(summary);
        } catch (Exception e) {
            KLog.error("解析格式化异常: " + filePath, e);
            return "{}";
        }
    }

    /**
     * 用 AndroidX ExifInterface 读取 RAW/非 RAW 文件的 EXIF 信息
     *
     * @param context 上下文
     * @param uri     文件uri路径
     * @return 返回json元数据
     */
    public static String readExifJson(Context context, String uri) {
        if (context == null || uri == null || uri.isEmpty()) {
            KLog.warn("参数为空");
            return "{}";
        }

        final JsonObject json = new JsonObject();

        try {
            // 判断是 Content URI 还是实际文件路径
            ExifInterface exif;

            if (uri.startsWith("content://")) {
                Uri exifUri = Uri.parse(uri);
                InputStream inputStream = context.getContentResolver().openInputStream(exifUri);
                if (inputStream == null) {
                    KLog.error("无法打开 URI: " + uri);
                    return "{}";
                }
                try {
                    // ExifInterface parses the tags while it is being built, so the input stream
                    // is closed immediately afterwards in the finally block, whether or not
                    // parsing succeeded.
                    exif = new ExifInterface(inputStream);
                } finally {
                    inputStream.close();
                }
            } else {
                // 文件路径
                exif = new ExifInterface(uri);
            }

            // 尺寸
            int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            // Missing dimension tags default to 0, so a file without them still produces a JSON
            // object with zero width and height.
            json.addProperty("imageWidth", width);
            json.addProperty("imageHeight", height);

            // 基本信息
            json.addProperty("make", exif.getAttribute(ExifInterface.TAG_MAKE) != null ? exif.getAttribute(ExifInterface.TAG_MAKE) : "");
            // The model is stored under the key "mode", matching the key used by
            // extractRawExifSummary.
            json.addProperty("mode", exif.getAttribute(ExifInterface.TAG_MODEL) != null ? exif.getAttribute(ExifInterface.TAG_MODEL) : "");

            String fNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            KLog.debug("光圈 fNumber = " + fNumber);
            json.addProperty("fNumber", MediaFileUtils.formatFNumber(fNumber));

            String exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            KLog.debug("快门 exposureTime = " + exposureTime);
            json.addProperty("exposureTime", MediaFileUtils.formatExposureTime(exposureTime));

            String exposureBias = exif.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
            KLog.debug("曝光 exposureBiasValue = " + exposureBias);
            json.addProperty("exposureBiasValue", MediaFileUtils.formatExposureBias(exposureBias));

            String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            KLog.debug("焦距 focalLength = " + focalLength);
            json.addProperty("focalLength", MediaFileUtils.formatFocalLength(focalLength));

            // ISO：优先读取 PhotographicSensitivity
            String iso = exif.getAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY);
            if (iso == null) {
                iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS); // 老版本
            }
            // PhotographicSensitivity is preferred over ISOSpeedRatings; an empty string is stored
            // when neither tag is present.
            json.addProperty("isoSpeedRatings", iso != null ? iso : "");

            // 时间
            String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (dateTime == null) {
                dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }
            // DateTimeOriginal wins over DateTime, so the capture time is used when available
            // rather than the last-modified stamp.
            json.addProperty("dateTime", dateTime != null ? dateTime : "");

        } catch (IOException e) {
            KLog.error("无法读取 RAW 文件 Exif 信息: " + uri, e);
            return "{}";
        }

        Gson gson = new Gson();
        return gson.toJson(json);
    }

    /**
     * 提取原始宽高
     */
    public static int[] getRawImageSize(String filePath) {
        // Returns {width, height} after orientation, or {0, 0} on any failure. Because the
        // ExifInterface below is always built, an exception there discards dimensions already
        // taken from the bridge JSON.
        if (filePath == null || filePath.isEmpty()) {
            return new int[]{0, 0};
        }

        try {
            int width = 0;
            int height = 0;

            // 1. 先尝试用 LibRaw 读取 JSON 中的尺寸
            String rawJson = LibRawBridge.extractExifJson(filePath);
            // An empty "{}" result from the bridge is skipped so that ExifInterface supplies the
            // size instead.
            if (rawJson != null && !rawJson.equals("{}")) {
                Gson gson = new Gson();
                JsonObject obj = gson.fromJson(rawJson, JsonObject.class);
                if (obj.has("imageWidth")) {
                    width = obj.get("imageWidth").getAsInt();
                    height = obj.get("imageHeight").getAsInt();
                }
            }

            // 2. 使用 AndroidX ExifInterface 做最终兜底并处理旋转
            ExifInterface exif = new ExifInterface(filePath);

            // 如果 LibRaw 没拿到尺寸，使用 ExifInterface 的结果
            if (width == 0 || height == 0) {
                // The ExifInterface dimensions are used only when the bridge gave a zero for
                // either side.
                width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            }

            // 3. 处理旋转：如果方向是 90 或 270 度，宽高需要交换
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
            );

            // Only the 90 and 270 degree orientation tags swap the sides, so a 6000 x 4000 image
            // tagged ROTATE_90 is reported as {4000, 6000}. Transpose and transverse values are
            // left unswapped.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                    orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                int temp = width;
                width = height;
                height = temp;
            }

            // A non-positive side from either source is reported as {0, 0}, the same "unknown"
            // value the other size helpers return.
            if (width <= 0 || height <= 0) {
                return new int[]{0, 0};
            }

            KLog.info("解析原始宽高成功: width = " + width + ", height = " + height);
            return new int[]{width, height};
        } catch (Exception e) {
            KLog.error("无法读取 RAW 文件尺寸: " + filePath, e);
            return new int[]{0, 0};
        }
    }

    @NonNull
    public static File getThumbFile(UploadPhoto photo) {
        // The limit is resolved from the photo's live id, or from 0 when photo is null, and that
        // value picks the thumbnail directory.
        int resolveLimit = UploadConfig.resolveLimit(photo != null ? photo.getLiveId() : 0);
        // A photo without a positive live id is assigned to the resolved live while keeping its
        // album id, which updates the caller's UploadPhoto as a side effect.
        if (photo != null && photo.getLiveId() <= 0 && resolveLimit > 0) {
            photo.setLiveAlbumId(resolveLimit, photo.getAlbumId());
        }
        File file = new File(UploadConfig.getThumbnailPath(resolveLimit));
        if (!file.exists()) {
            file.mkdirs();
        }
        // photo must be non-null by the time the name is read.
        String thumbName = photo.getThumbName();
        File thumbFile = new File(file, thumbName);
        // Any existing file of the same name is deleted, so each call hands back a path that the
        // caller writes from scratch.
        if (thumbFile.exists()) {
            thumbFile.delete();
        }
        return thumbFile;
    }

    /**
     * Maps groups of RAW extensions to a fixed make string. ".dng" yields a generic label, and
     * every other extension, including ".iiq", ".3fr" and ".hif", yields an empty string.
     */
    public static String getRawCameraMake(String filePath) {
        String path = filePath.toLowerCase();
        if (path.endsWith(".cr2") || path.endsWith(".cr3") || path.endsWith(".crw")) {
            return "Canon";
        }
        if (path.endsWith(".nef") || path.endsWith(".nrw")) {
            return "NIKON";
        }
        if (path.endsWith(".arw") || path.endsWith(".sr2") || path.endsWith(".srf")) {
            return "Sony";
        }
        if (path.endsWith(".raf")) {
            return "Fujifilm";
        }
        if (path.endsWith(".orf")) {
            return "Olympus";
        }
        if (path.endsWith(".rw2")) {
            return "Panasonic";
        }
        if (path.endsWith(".pef")) {
            return "Pentax";
        }
        if (path.endsWith(".dng")) {
            // DNG 比较特殊，可能根本不知道相机品牌，或兜底
            return "Leica/Generic";
        }
        return "";
    }

    /**
     * Like isVideoFile, this is a case-sensitive suffix match without a dot, so "a.jpg" and
     * "A.JPG" match but "a.Jpg" does not; HEIC is included here even though isRawFile also lists
     * the HEIF extensions.
     */
    public static boolean isImageFile(String imageName) {
        if (TextUtils.isEmpty(imageName)) {
            return false;
        }
        return imageName.endsWith("JPG") || imageName.endsWith("jpg") ||
                imageName.endsWith("JPEG") || imageName.endsWith("jpeg") ||
                imageName.endsWith("PNG") || imageName.endsWith("png") ||
                imageName.endsWith("WEBP") || imageName.endsWith("webp") ||
                imageName.endsWith("HEIC") || imageName.endsWith("heic");
    }

    /**
     * The threshold is 100 * 1024 = 102400 bytes, and the comparison is strict, so a file of
     * exactly 102400 bytes is not large; a missing file gives false.
     */
    public static boolean isLargeFile(File file) {
        return file.exists() && file.length() > 100 * 1024;
    }
}
