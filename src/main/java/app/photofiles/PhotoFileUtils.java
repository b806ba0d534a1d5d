/*
 * Static helpers for bringing photos in from content URIs and caching their thumbnails and
 * metadata: copying a URI into the current upload directory, writing and indexing JPEG thumbnails,
 * pruning aged cache files, reading image sizes, and turning EXIF values into display strings.
 * Thumbnails go through getThumbFile and saveThumbnail into the shared thumbIndex map;
 * rebuildThumbIndex refills that map from disk and findCachedThumb looks entries up by key.
 * isIndexReady turns true once a rebuild has finished. Size lookups branch by source: content
 * URIs, RAW extensions through LibRaw with an ExifInterface fallback, and other files through
 * bounds-only BitmapFactory decoding. readExifJson and readExifAttributes emit the same ten JSON
 * keys through the shared format helpers, and return "{}" on the failures they catch.
 */
package app.photofiles;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorrolio.uphoto.App;
import com.lorrolio.uphoto.upload.ConventionMatcher;
import app.upload.UploadPipeline;
import com.lorrolio.uphoto.upload.been.UploadPhoto;
import com.lorrolio.uphoto.upload.enums.FileType;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.lorrolio.uphoto.utils.LibRawBridge;
import app.log.OtgConstants;
import app.media.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * 照片/文件相关工具类
 * 提供静默扫描、缓存复用与自动清理逻辑
 */
public class PhotoFileUtils {

    // ==================== 静默扫描与索引 ====================
    public static final Map<String, String> thumbIndex = new ConcurrentHashMap<>();
    /**
     * Written by rebuildThumbIndex only after its whole scan ends, and volatile so other threads
     * see it without locking. The method below with the same name reads it.
     */
    public static volatile boolean isIndexReady = false;
    /**
     * Matches one character outside letters, digits, dot, underscore and hyphen, so replaceAll
     * swaps each such character for "_" individually rather than collapsing runs.
     */
    public static final Pattern illegalCharPattern = Pattern.compile("[^a-zA-Z0-9._-]");

    // 文件是否存在且大于 100KB
    public static boolean isLargeFile(File file) {
        // The comparison is strict, so a file of exactly 102,400 bytes does not count as large. A
        // missing file is never large, because exists() is checked first.
        return file.exists() && file.length() > 100 * 1024;
    }

    /**
     * Lower-casing with Locale.ROOT makes the match independent of the device language, so
     * "IMG.CR2" and "img.cr2" both match. The HEIF extensions .hif and .heif count here, but
     * getRawExtension and guessCameraMake do not list them.
     */
    public static boolean isRawFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        String lowerPath = path.toLowerCase(Locale.ROOT);
        return lowerPath.endsWith(".cr2") || lowerPath.endsWith(".cr3") || lowerPath.endsWith(".crw") ||
                lowerPath.endsWith(".nef") || lowerPath.endsWith(".nrw") ||
                lowerPath.endsWith(".arw") || lowerPath.endsWith(".sr2") || lowerPath.endsWith(".srf") ||
                lowerPath.endsWith(".raf") ||
                lowerPath.endsWith(".orf") ||
                lowerPath.endsWith(".pef") ||
                lowerPath.endsWith(".rw2") ||
                lowerPath.endsWith(".dng") ||
                lowerPath.endsWith(".iiq") ||
                lowerPath.endsWith(".3fr") ||
                lowerPath.endsWith(".mef") || lowerPath.endsWith(".mos") ||
                lowerPath.endsWith(".hif") || lowerPath.endsWith(".heif") ||
                lowerPath.endsWith(".mrw");
    }

    public static boolean isIndexReady() {
        return isIndexReady;
    }

    /**
     * The suffixes carry no leading dot and only the all-lower and all-upper spellings are listed,
     * so "clip.Mp4" returns false even though the parameter name suggests the path is already
     * lower-cased.
     */
    public static boolean isVideoFile(String lowerPath) {
        if (TextUtils.isEmpty(lowerPath)) return false;
        return lowerPath.endsWith("mp4") || lowerPath.endsWith("MP4") ||
                lowerPath.endsWith("mov") || lowerPath.endsWith("MOV") ||
                lowerPath.endsWith("avi") || lowerPath.endsWith("AVI") ||
                lowerPath.endsWith("mkv") || lowerPath.endsWith("MKV") ||
                lowerPath.endsWith("mxf") || lowerPath.endsWith("MXF") ||
                lowerPath.endsWith("flv") || lowerPath.endsWith("FLV") ||
                lowerPath.endsWith("3gp") || lowerPath.endsWith("3GP") ||
                lowerPath.endsWith("wmv") || lowerPath.endsWith("WMV");
    }

    /**
     * Flattens the thumbnail cache: every "thumb_" file found in a direct subfolder is moved up to
     * the base directory when no file of that name is there yet. The index is cleared first, so
     * entries whose files are gone disappear.
     */
    public static void rebuildThumbIndex() {
        thumbIndex.clear();
        // The scan goes only one level deep, and files in the base directory that do not start
        // with "thumb_" are ignored.
        File baseDir = new File(OtgConstants.THUMBNAIL_CACHE_DIR);
        File[] list = baseDir.listFiles();
        // listFiles returns null when the base directory is missing or cannot be read. Returning
        // here leaves the index empty and isIndexReady unchanged.
        if (null == list) return;

        for (File folder : list) {
            if (folder.isDirectory()) {
                File[] files = folder.listFiles();
                if (files != null) {
                    int moved = 0;
                    for (File f : files) {
                        if (f.isFile() && f.getName().startsWith("thumb_")) {
                            // Example: base/7/thumb_a.jpg moves to base/thumb_a.jpg if that name
                            // is free. If it is already taken, the subfolder copy stays where it
                            // is.
                            File dest = new File(baseDir, f.getName());
                            boolean ok = false;
                            if (!dest.exists()) {
                                ok = f.renameTo(dest);
                            }
                            if (ok) {
                                // A moved file uses put, so its base-directory path replaces any
                                // entry already stored under the same name.
                                thumbIndex.put(f.getName(), dest.getAbsolutePath());
                                moved++;
                            } else {
                                // A file that was not moved, because the name was taken or the
                                // rename failed, is indexed at its current path only when no entry
                                // exists yet. That keeps the first path seen for the name.
                                thumbIndex.putIfAbsent(f.getName(), f.getAbsolutePath());
                            }
                        }
                    }
                    // 有文件被移到根目录且子目录已空时，删除该子目录
                    File[] remaining = folder.listFiles();
                    // The folder is removed only after this pass moved at least one file out of it
                    // and nothing is left. Folders that were already empty, or that still hold
                    // files, are kept.
                    if (moved > 0 && remaining != null && remaining.length == 0) {
                        folder.delete();
                    }
                }
            } else if (folder.isFile() && folder.getName().startsWith("thumb_")) {
                // 如果本来就在根目录下，直接加入索引即可
                thumbIndex.put(folder.getName(), folder.getAbsolutePath());
            }
        }
        KLog.info("OtgThumbIndex", "rebuild size=" + thumbIndex.size());
        // Set only after every folder has been handled, so a reader that sees true gets the
        // complete rebuilt map.
        isIndexReady = true;
    }

    public static void putThumbIndex(String key, String path) {
        // Empty or null keys and paths are dropped silently. A valid pair replaces any path
        // already stored under the key.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(path)) return;
        thumbIndex.put(key, path);
    }

    public static int thumbIndexSize() {
        return thumbIndex.size();
    }

    /**
     * fileName must not be null, because length() is called on it first.
     */
    public static String sanitizeFileName(String fileName) {
        int len = fileName.length();
        // This fast scan returns the original instance untouched when every character is allowed,
        // and only runs the regex when it meets the first disallowed one.
        for (int i = 0; i < len; i++) {
            char c = fileName.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '_' || c == '-') continue;
            // Each disallowed UTF-16 character becomes one underscore. For example, "照片 1.jpg"
            // becomes "___1.jpg": two CJK characters and a space.
            return illegalCharPattern.matcher(fileName).replaceAll("_");
        }
        return fileName;
    }

    // ==================== 缓存相关 ====================

    public static String saveThumbnail(Bitmap bitmap, UploadPhoto item) {
        // A null or recycled bitmap gives null without touching the disk, so getThumbFile does not
        // delete an existing thumbnail in that case.
        if (null == bitmap || bitmap.isRecycled()) return null;
        File file = null;
        FileOutputStream fos = null;
        try {
            // getThumbFile has already deleted any file with this name, so the stream always
            // writes a fresh file.
            file = getThumbFile(item);
            fos = new FileOutputStream(file);
            // Always JPEG at quality 85, whatever extension the thumbnail name carries.
            // getCompressFormat is not consulted here.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            //添加缓存键值对
            putThumbIndex(file.getName(), file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, including one from getThumbFile, is logged and the method returns null.
            KLog.warn("保存 Bitmap 到本地失败: " + e.getMessage());
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (IOException e) { KLog.warn("关闭文件流失败: " + e.getMessage()); }
            }
        }
        return null;
    }

    public static File fetchLocalFile(android.content.Context context, Uri uri) {
        // A plain alias: the file lands in the current upload directory, and a file already
        // present there is returned as is.
        return copyUriToFile(context, uri);
    }

    /**
     * Deletes only regular files directly inside dir. Subdirectories and their contents are kept,
     * and any single delete that fails is ignored.
     */
    public static void deleteFilesInDir(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isFile()) {
                child.delete();
            }
        }
    }

    /**
     * 递归删除指定目录及其子目录下所有早于指定时间的文件。
     * excludeDirName 指定的子目录会被跳过（不清空、不删除）。
     * 返回总共删除的文件数。
     */
    public static int deleteExpiredFiles(File dir, long maxAgeMs, String excludeDirName) {
        // A null result set means no names are collected while the tree is swept.
        return deleteExpiredFilesExcept(dir, maxAgeMs, excludeDirName, null);
    }

    /**
     * 同 deleteExpiredFiles，但额外记录被删除的原图文件名（带 inmuu_ 前缀的）。
     */
    public static int deleteExpiredFilesExcept(File dir, long maxAgeMs, String excludeDirName, Set<String> outExpiredInmuuNames) {
        // A missing path, or one that is not a directory, deletes nothing and returns 0.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return 0;
        }
        // Example: a maxAgeMs of 86,400,000 sets the cutoff one day back, so only files last
        // modified more than a day ago are removed.
        long cutoff = System.currentTimeMillis() - maxAgeMs;
        // dir is passed both as the root and as the starting directory, so the recursion can tell
        // when it is back at the top.
        return deleteExpiredInTree(dir, dir, cutoff, excludeDirName, outExpiredInmuuNames);
    }

    /**
     * 递归遍历目录树，删除早于 cutoff 的文件。
     *
     * @param rootDir       原始根目录（用于判断是否回到顶层）
     * @param dir           当前应遍历的目录
     * @param cutoff        过期阈值（毫秒时间戳）
     * @param excludeDirName 跳过的子目录名（不清空、不删除）
     * @param outExpiredInmuuNames 输出参数：被删除的原图文件名（inmuu_ 格式）
     * @return 本目录及其子目录中删除的文件总数
     */
    public static int deleteExpiredInTree(File rootDir, File dir, long cutoff,
                                          String excludeDirName, Set<String> outExpiredInmuuNames) {
        // Only deleted files are counted. Directories removed along the way do not add to the
        // total.
        int deleted = 0;
        File[] children = dir.listFiles();
        // An unreadable directory counts as zero deletions and its subtree is not visited.
        if (children == null) return 0;

        for (File child : children) {
            if (child.isDirectory()) {
                // 跳过要排除的目录
                if (excludeDirName != null && excludeDirName.equals(child.getName())) {
                    // The name is compared at every depth, so any directory with this name
                    // anywhere in the tree is skipped along with everything under it.
                    continue;
                }
                // 递归遍历子目录
                deleted += deleteExpiredInTree(rootDir, child, cutoff, excludeDirName, outExpiredInmuuNames);
                // 如果子目录已清空且不是根目录本身，删除空目录
                if (!child.equals(rootDir)) {
                    File[] remaining = child.listFiles();
                    if (remaining != null && remaining.length == 0) {
                        // Any subdirectory that ends up empty is removed, including one that was
                        // already empty before the sweep. A failed delete is ignored.
                        child.delete();
                    }
                }
            } else if (child.isFile() && child.lastModified() < cutoff) {
                if (child.delete()) {
                    deleted++;
                    if (outExpiredInmuuNames != null
                            && child.getAbsolutePath().startsWith(OtgConstants.ORIGINAL_DIR)) {
                        String name = child.getName();
                        if (ConventionMatcher.parseInmuuName(name) != null) {
                            outExpiredInmuuNames.add(name);
                        }
                    }
                } else {
                    KLog.warn("deleteExpiredFilesExceptDir failed: " + child.getAbsolutePath());
                }
            }
        }
        return deleted;
    }

    /**
     * Reads only thumbIndex, never the disk, so it finds nothing until rebuildThumbIndex or
     * putThumbIndex has filled the map.
     */
    public static String findCachedThumb(UploadPhoto item) {
        if (item == null || TextUtils.isEmpty(item.getImageName())) {
            return null;
        }
        String raw = sanitizeFileName(item.getImageName());
        // Keys take the form thumb_<handler>_<captureDate>_<sanitized image name>, the same shape
        // that saved thumbnail names must have for a hit.
        String prefix = "thumb_" + item.getHandler() + "_";
        long date = item.getCaptureDate();
        // 直接同名匹配（精确命中）
        String cached = thumbIndex.get(prefix + date + "_" + raw);
        if (!TextUtils.isEmpty(cached)) return cached;
        // 在拍摄时间前后容差范围内查找
        long tol = ConventionMatcher.CAPTURE_TOLERANCE_MS;
        if (tol > 0) {
            // Only these exact timestamps are tried, not the whole window between them. Example:
            // handler 3, date 1000, tolerance 500 and name "IMG 1.JPG" try thumb_3_1000_IMG_1.JPG,
            // then thumb_3_500_IMG_1.JPG and thumb_3_1500_IMG_1.JPG.
            long[] offsets = {date, date - tol, date + tol};
            for (long d : offsets) {
                cached = thumbIndex.get(prefix + d + "_" + raw);
                if (!TextUtils.isEmpty(cached)) return cached;
            }
        }
        return null;
    }

    // ==================== EXIF 格式化 ====================

    /**
     * 格式化曝光补偿
     * 输入: "0" 或 "-1/3" 或 "1/2"
     * 输出: "0.00 EV"
     */
    public static String formatExposureBias(String rawValue) {
        // 空值判断
        if (rawValue == null || rawValue.isEmpty()) {
            // A missing value is shown as zero bias, not as blank. readExifJson always passes "",
            // so its output here is always "0.00 EV".
            return "0.00 EV";
        }
        try {
            double value;
            if (rawValue.contains("/")) {
                // 处理分数形式 "-1/3" 或 "1/2"
                String[] parts = rawValue.split("/");
                // Anything other than exactly one slash falls back to zero. "1/" splits into a
                // single part, so it lands here too.
                if (parts.length != 2) {
                    return "0.00 EV";
                }
                double numerator = Double.parseDouble(parts[0]);
                double denominator = Double.parseDouble(parts[1]);
                // Example: "-1/3" gives -0.333…, which prints as "-0.33 EV". String.format uses
                // the default locale, so the decimal mark follows the device settings.
                value = numerator / denominator;
            } else {
                // 处理整数或小数形式 "0" 或 "-0.33"
                value = Double.parseDouble(rawValue);
            }

            // 保留两位小数
            return String.format("%.2f EV", value);
        } catch (Exception e) {
            // 无法解析时返回默认值
            return "0.00 EV";
        }
    }

    /**
     * 格式化快门时间
     * 输入: "0.01" 或 "1/125" 或 "1" 或 "0.5"
     * 输出: "1/100 sec." 或 "1.0 sec."
     */
    public static String formatExposureTime(String rawValue) {
        // 空值判断
        if (rawValue == null || rawValue.isEmpty()) {
            // An empty result here means there was no value, while unparsable input is handed back
            // unchanged by the catch.
            return "";
        }
        try {
            double seconds;

            if (rawValue.contains("/")) {
                // 处理分数形式，如 "1/125"
                String[] parts = rawValue.split("/");
                if (parts.length != 2) {
                    return rawValue;
                }
                double numerator = Double.parseDouble(parts[0]);
                double denominator = Double.parseDouble(parts[1]);
                seconds = numerator / denominator;
            } else {
                // 处理整数或小数形式
                seconds = Double.parseDouble(rawValue);
            }

            // 如果时间大于等于1秒，直接显示
            if (seconds >= 1.0) {
                // 保留1位小数
                return String.format("%.1f sec.", seconds);
            } else {
                // 转换为1/x形式
                int denominator = (int) Math.round(1.0 / seconds);
                // Example: "1/125" gives 0.008 s, 1/0.008 = 125, so "1/125 sec." is shown; "0.01"
                // gives "1/100 sec."; "1/3" gives 3 after rounding. Values of 1 s or more keep one
                // decimal, so "10/3" prints as "3.3 sec."
                return String.format("1/%d sec.", denominator);
            }

        } catch (Exception e) {
            // 无法解析时返回原值
            return rawValue;
        }
    }

    /**
     * 格式化 F 值
     * 输入: "5/10" 或 5 或 "5.0" 或 "4.5"
     * 输出: 分母为 10 的分数，如 "45/10"；已是分数时原样返回
     */
    public static String formatFNumber(String rawValue) {
        // 空值判断
        if (rawValue == null || rawValue.isEmpty()) {
            return "";
        }

        try {
            String fNumber = rawValue;

            // 如果是小数，转为分数形式
            if (!rawValue.contains("/")) {
                // Any value without a slash must parse as a number. Otherwise the catch returns it
                // unchanged.
                double value = Double.parseDouble(rawValue);
                // 将小数转为分母为10的分数形式
                int numerator = (int) Math.round(value * 10);
                int denominator = 10;
                // Example: "4.5" gives 45 tenths, so "45/10"; "5" gives "50/10". The value is
                // rounded to the nearest tenth, so "2.83" becomes "28/10".
                return numerator + "/" + denominator;
            }

            // A value that already holds a slash is returned as is, without checking that it
            // parses.
            return fNumber;

        } catch (Exception e) {
            // 无法解析时返回原值
            return rawValue;
        }
    }

    /**
     * 格式化焦距
     * 输入: "24/1" 或 24 或 "50/1" 或 "28"
     * 输出: "24 mm"
     */
    public static String formatFocalLength(String rawValue) {
        // 空值判断
        if (rawValue == null || rawValue.isEmpty()) {
            return "";
        }

        try {
            double focalLength;

            if (rawValue.contains("/")) {
                // 处理分数形式，如 "24/1"
                String[] parts = rawValue.split("/");
                if (parts.length != 2) {
                    // With a malformed fraction the raw text is still given a unit, for example
                    // "a/b/c" becomes "a/b/c mm".
                    return rawValue + " mm";
                }
                double numerator = Double.parseDouble(parts[0]);
                double denominator = Double.parseDouble(parts[1]);
                focalLength = numerator / denominator;
            } else {
                // 处理整数形式
                focalLength = Double.parseDouble(rawValue);
            }

            // 格式化为整数
            return String.format("%.0f mm", focalLength);

        } catch (Exception e) {
            // 无法解析时直接加单位
            return rawValue + " mm";
        }
    }

    // ==================== 内部方法 ====================

    /**
     * 根据文件名后缀获取压缩格式
     */
    public static Bitmap.CompressFormat getCompressFormat(String fileName) {
        // A null or extension-less name gives "", which falls through to JPEG. "photo.PNG" is
        // lower-cased and maps to PNG.
        String extension = getFileExtension(fileName).toLowerCase(Locale.ROOT);
        return switch (extension) {
            case "jpg", "jpeg" -> Bitmap.CompressFormat.JPEG;
            case "png" -> Bitmap.CompressFormat.PNG;
            case "webp" -> Bitmap.CompressFormat.WEBP;
            default -> Bitmap.CompressFormat.JPEG;
        };
    }

    /**
     * 获取文件扩展名
     */
    public static String getFileExtension(String fileName) {
        // Only the last dot counts. "a.tar.gz" gives "gz", "name." gives "", and ".hidden" gives
        // "hidden".
        if (fileName == null || fileName.lastIndexOf(".") == -1) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * 将 Uri 内容保存到本地文件
     * 规则：
     * - 本地路径由 {@link UploadPipeline} 统一决定
     * - 若目标文件已存在，则直接视为“已完成”，不再重复下载
     */
    public static File copyUriToFile(android.content.Context context, android.net.Uri uri) {
        File outputFile = null;
        // The directory string comes from the pipeline's current key and the display name is
        // appended by plain concatenation, with no separator added. lastPathSegment keeps the name
        // from carrying directory parts into the path.
        String outputPath = UploadPipeline.getInstance2().getDirPath(UploadPipeline.getInstance2().getCurrentDirKey()) + lastPathSegment(getDisplayName(context, uri));
        outputFile = new File(outputPath);
        try {
            // Existence alone counts as complete. The size of an existing file is only logged,
            // never compared against the source.
            if (outputFile.exists()) {
                // 文件已存在，视为已下载完成，直接返回
                KLog.info("文件已存在: " + outputFile.getAbsolutePath() + "(" + FileUtils.getSize(outputFile) + ")");
                return outputFile;
            }

            // 获取文件大小
            long fileSize = getUriFileSize(context, uri);
            // A provider that reports no _size, or 0, gives a value of 0 or less here, so the copy
            // is refused before any file is created.
            if (fileSize <= 0) {
                throw new IOException("无法获取文件大小");
            }

            // 检查存储空间
            if (fileSize > StorageUtils.getFreeStorage()) {
                throw new IOException("手机存储空间不足，无法下载文件");
            }

            ContentResolver resolver = context.getContentResolver();
            // Creates the target directory chain on first use. Its return value is not checked,
            // because a missing directory will show up as an IOException when the stream opens.
            outputFile.getParentFile().mkdirs();

            // try-with-resources closes both streams, the output one first, before control reaches
            // the catch or the final return.
            try (InputStream is = new BufferedInputStream(resolver.openInputStream(uri));
                 OutputStream os = new BufferedOutputStream(new FileOutputStream(outputFile))) {

                byte[] buffer = new byte[8192]; // 8KB 缓冲区
                int length;
                while ((length = is.read(buffer)) != -1) {
                    os.write(buffer, 0, length);
                }
            }
        } catch (IOException e) {
            // Failures are logged, any partly written file is removed, and null is returned.
            KLog.warn("保存文件到本地失败: " + e.getMessage());
            outputFile.delete();
            return null;
        }

        return outputFile;
    }

    /**
     * 取显示名中最后一段文件名，去掉其中的目录部分。
     */
    private static String lastPathSegment(String name) {
        if (name == null) return null;
        // Cuts at whichever separator, / or \, comes last. Example: "a/b\\c.jpg" gives "c.jpg",
        // and a name with no separator is returned whole.
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (".".equals(base) || "..".equals(base)) {
            // "." and ".." would make the joined path point at a directory rather than a file, so
            // they are replaced by "_".
            return "_";
        }
        return base;
    }

    /**
     * 获取文件显示名，兼容异常或某些无 display_name 的 Provider。
     */
    public static String getDisplayName(android.content.Context context, android.net.Uri uri) {
        String fileName = "";
        // All columns are requested and only _display_name is read. Exceptions from query are not
        // caught here, so they reach the caller.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex("_display_name");
            if (columnIndex != -1) {
                fileName = cursor.getString(columnIndex);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        // Gives "" when there is no row or no _display_name column, and also whatever the cursor
        // returns for that column.
        return fileName;
    }

    /**
     * 根据编号、时间和原文件名生成统一的 inmuu 命名。
     */
    public static String buildFileName(String displayName, int cameraModelCode, long fileDate) {
        // Example: buildFileName("IMG 01.CR2", 45315, 123456) returns
        // "inmuu_45315_123456_IMG_01.CR2". A null display name gives the suffix "inmuu". Each
        // character is replaced just as sanitizeFileName would replace it.
        return "inmuu_" + cameraModelCode + "_" + fileDate + "_" + (displayName != null ? displayName.replaceAll("[^a-zA-Z0-9._-]", "_") : "inmuu");
    }

    /**
     * 获取 Uri 的文件大小
     * - 兼容：该 Provider 对 _size 字段缺失时返回 -1。
     */
    public static long getUriFileSize(android.content.Context context, android.net.Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int sizeIndex = cursor.getColumnIndex("_size");
                if (sizeIndex != -1) {
                    // Only the first row is read. The value is passed on exactly as the provider
                    // reports it.
                    return cursor.getLong(sizeIndex);
                }
            }
        } catch (Exception e) {
            // Query errors are printed and turned into -1, the same result as a missing column, so
            // copyUriToFile rejects both cases in one way.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * 获取图片的宽高尺寸
     * 支持普通文件路径和 Content URI（content://）
     * 读取 JPEG/PNG 等不同格式最稳定，通过 BitmapFactory.Options 只读尺寸（不解码）来获取图片宽高，并且兼容多种来源（普通路径、content://、RAW）。
     * @param path 文件路径（可以是普通文件路径或 content:// URI）
     * @return [width, height]，失败时返回 [0, 0]
     */
    public static int[] getImageSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return new int[]{0, 0};
        }
        
        // 如果是 Content URI，使用 ContentResolver
        if (path.startsWith("content://")) {
            return getContentUriImageSize(path);
        }

        File file = new File(path);
        if (!file.exists()) {
            KLog.warn("文件不存在: " + path);
            return new int[]{0, 0};
        }
        // 检查是否为 RAW 格式
        if (PhotoFileUtils.isRawFile(path)) {
            // The RAW check uses isRawFile, so .hif and .heif files also go to the LibRaw path
            // rather than to BitmapFactory.
            return getRawImageSize(file.getAbsolutePath());
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without
            // allocating pixels. A file it cannot read leaves them at -1, which falls through to
            // [0, 0].
            options.inJustDecodeBounds = true; // 只读取尺寸，不解码
            BitmapFactory.decodeFile(path, options);

            if (options.outWidth > 0 && options.outHeight > 0) {
                return new int[]{options.outWidth, options.outHeight};
            }
        } catch (Exception e) {
            KLog.warn("获取图片尺寸失败: " + path + ", 错误: " + e.getMessage());
        }

        return new int[]{0, 0};
    }

    /**
     * 获取 Content URI 类型的图片尺寸
     * 使用 BitmapFactory.Options 只读取尺寸（不解码）来获取图片宽高。
     */
    public static int[] getContentUriImageSize(String uriString) {
        InputStream inputStream = null;
        try {
            android.net.Uri uri = android.net.Uri.parse(uriString);
            // Uses the application-wide resolver from App rather than a Context passed in, so it
            // can be called with only a string.
            android.content.ContentResolver contentResolver = App.getInstance().getContentResolver();
            inputStream = contentResolver.openInputStream(uri);

            if (inputStream == null) {
                return new int[]{0, 0};
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 只读取尺寸，不解码

            // Reads only enough of the stream to learn the bounds. The stream is always closed in
            // finally, even after a parse failure.
            BitmapFactory.decodeStream(inputStream, null, options);

            if (options.outWidth > 0 && options.outHeight > 0) {
                return new int[]{options.outWidth, options.outHeight};
            }
        } catch (Exception e) {
            KLog.warn("从Content URI获取图片尺寸失败: " + uriString + ", 错误: " + e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    KLog.warn("关闭流失败: " + e.getMessage());
                }
            }
        }

        return new int[]{0, 0};
    }

    /**
     * 根据文件类型及相机厂商代码、型号代码获取对应的格式代码
     * @param fileType 文件类型
     * @param cameraMakeCode 相机厂商代码
     * @param cameraModeCode 相机型号代码
     * @return 格式代码，未匹配时返回 14337
     */
    public static int getCameraModelCode(FileType fileType, int cameraMakeCode, int cameraModeCode) {
        // -1 marks no match and becomes the default at the end. A file type other than VIDEO or
        // RAW also ends up at the default.
        int cameraModelCode = -1;
        if (fileType == FileType.VIDEO) {
            if (cameraMakeCode == 1193) {
                // This sets a base value for make 1193, which the chain below may replace.
                // Example: mode 12697 gives 45316; mode 13067 first gets 45317, then 47490.
                cameraModelCode = cameraModeCode == 12697 ? 45316 : 45317;
                if (cameraModeCode == 13002 ||
                        cameraModeCode == 13047 || cameraModeCode == 13052 || cameraModeCode == 13059) {
                    cameraModelCode = 0;
                } else if (cameraModeCode == 13067 || cameraModeCode == 13091) {
                    cameraModelCode = 47490;
                } else if (cameraModeCode == 13044) {
                    cameraModelCode = 0;
                } else if (cameraModeCode == 13045 || cameraModeCode == 13075 || cameraModeCode == 13076) {
                    cameraModelCode = 47490;
                }
            } else if (cameraMakeCode == 1200) {
                cameraModelCode = 12301;
            } else if (cameraMakeCode == 1356) {
                cameraModelCode = 47490;
            }
        } else if (fileType == FileType.RAW) {
            if (cameraMakeCode == 1193) {
                cameraModelCode = 45315;
                KLog.info("佳能相机：EosCR2");
            } else if (cameraMakeCode == 1200) {
                cameraModelCode = 12288;
            } else if (cameraMakeCode == 1356) {
                cameraModelCode = 45313;
            } else if (cameraMakeCode == 1227) {
                cameraModelCode = 14344;
            }
        }
        // Example: RAW with make 1227 gives 14344, while RAW with make 9999 or any unmatched VIDEO
        // make gives 14337.
        if (cameraModelCode == -1) {
            cameraModelCode = 14337;
        }
        return cameraModelCode;
    }

    /**
     * 根据 RAW 文件路径获取扩展名（不含点）。
     */
    public static String getRawExtension(String path) {
        if (TextUtils.isEmpty(path)) return "";
        String lowerPath = path.toLowerCase(Locale.ROOT);
        // The match is case-insensitive and the result has no dot, so "C:/IMG.CR3" gives "cr3".
        // .hif and .heif are absent here, so they give "" even though isRawFile accepts them.
        String[] extensions = {".cr2", ".cr3", ".crw", ".nef", ".nrw", ".arw", ".sr2", ".srf", ".raf", ".orf", ".pef", ".rw2",
                ".dng", ".iiq", ".3fr", ".mef", ".mos", ".mrw"};
        for (String ext : extensions) {
            if (lowerPath.endsWith(ext)) {
                return ext.substring(1);
            }
        }
        return "";
    }

    /**
     * 读取并格式化 EXIF 数据
     */
    public static String readExifJson(String filePath) {
        if (filePath == null || filePath.isEmpty()) return "{}";
        try {
            // 使用 LibRaw 解析
            String rawJson = LibRawBridge.extractExifJson(filePath);
            JsonObject root = new Gson().fromJson(rawJson, JsonObject.class);

            // 如果连 LibRaw 都没获取到数据 (返回 {})，直接放弃
            if (!root.has("imageWidth")) return "{}";

            JsonObject formatted = new JsonObject();
            formatted.addProperty("imageWidth", root.get("imageWidth").getAsInt());
            formatted.addProperty("imageHeight", root.get("imageHeight").getAsInt());

            // === 元数据补全策略 ===

            String make = root.get("make").getAsString().trim();
            // LibRaw's model arrives under the key "mode", and the output keeps that same key
            // name.
            String model = root.get("mode").getAsString().trim();

            // 如果 LibRaw 没读到，或者读到了空字符串，尝试用 ExifInterface 读取
            if (make.isEmpty() || model.isEmpty()) {
                try {
                    // Opened only when LibRaw left a field empty. A failure here is ignored and
                    // the next fallback takes over.
                    ExifInterface exifInterface = new ExifInterface(filePath);
                    if (make.isEmpty()) {
                        String exifMake = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                        if (exifMake != null && !exifMake.isEmpty()) {
                            make = exifMake.trim();
                        }
                    }
                    if (model.isEmpty()) {
                        String exifModel = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
                        if (exifModel != null && !exifModel.isEmpty()) {
                            model = exifModel.trim();
                        }
                    }
                } catch (Exception ignored) {}
            }

            // 还不行？那就只能根据扩展名猜了
            if (make.isEmpty()) {
                // Example: a .nef file with no make from either reader becomes "NIKON". Extensions
                // that guessCameraMake does not list leave make empty.
                make = guessCameraMake(filePath);
            }

            // 最终兜底
            if (model.isEmpty()) {
                // Example: with make "NIKON" and no model, the model becomes "NIKON RAW Image".
                // With no make either, it becomes "Unknown RAW Image".
                model = make.isEmpty() ? "Unknown RAW Image" : make + " RAW Image";
            }

            formatted.addProperty("make", make);
            formatted.addProperty("mode", model);

            // === 参数格式化 ===

            String f = root.get("fNumber").getAsString();
            String exp = root.get("exposureTime").getAsString();
            // 曝光补偿固定按空值格式化
            String ev = "";

            formatted.addProperty("fNumber", formatFNumber(f));
            formatted.addProperty("exposureTime", formatExposureTime(exp));
            formatted.addProperty("exposureBiasValue", formatExposureBias(ev));
            formatted.addProperty("focalLength", formatFocalLength(root.get("focalLength").getAsString()));

            // ISO and date are copied as text, unformatted. Like the other keys, they must be
            // present in the LibRaw JSON.
            formatted.addProperty("isoSpeedRatings", root.get("isoSpeedRatings").getAsString());
            formatted.addProperty("dateTime", root.get("dateTime").getAsString());

            return new Gson().toJson(formatted);

        } catch (Exception e) {
            KLog.error("解析格式化异常: " + filePath, e);
            return "{}";
        }
    }

    /**
     * 使用 AndroidX ExifInterface 读取图片的动态参数（ISO、光圈、快门等）
     */
    public static String readExifAttributes(Context context, String filePath) {
        // A null context or an empty path gives "{}" before any file is opened.
        if (context == null || filePath == null || filePath.isEmpty()) {
            KLog.error("参数为空");
            return "{}";
        }

        JsonObject json = new JsonObject();
        try {
            ExifInterface exif;
            if (filePath.startsWith("content://")) {
                android.net.Uri uri = android.net.Uri.parse(filePath);
                ContentResolver resolver = context.getContentResolver();
                // A content URI is read through a stream, which is closed in finally once the
                // ExifInterface has been built from it.
                InputStream inputStream = resolver.openInputStream(uri);
                if (inputStream == null) {
                    KLog.warn("无法打开 URI: " + filePath);
                    return "{}";
                }
                try {
                    exif = new ExifInterface(inputStream);
                } finally {
                    inputStream.close();
                }
            } else {
                exif = new ExifInterface(filePath);
            }
            // Missing dimension tags give 0 rather than failing, so a file with no EXIF still
            // produces a complete JSON object.
            int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            json.addProperty("imageWidth",width);
            json.addProperty("imageHeight",height);
            json.addProperty("make", exif.getAttribute(ExifInterface.TAG_MAKE) != null ? exif.getAttribute(ExifInterface.TAG_MAKE) : "");
            json.addProperty("mode", exif.getAttribute(ExifInterface.TAG_MODEL) != null ? exif.getAttribute(ExifInterface.TAG_MODEL) : "");
            String fNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            KLog.info("光圈 fNumber = " + fNumber);
            // When a tag is missing, null reaches the format helpers: fNumber, exposureTime and
            // focalLength become "", while exposureBiasValue becomes "0.00 EV".
            json.addProperty("fNumber", formatFNumber(fNumber));
            String exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            KLog.info("快门 exposureTime = " + exposureTime);
            json.addProperty("exposureTime", formatExposureTime(exposureTime));
            String exposureBiasValue = exif.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
            KLog.info("曝光 exposureBiasValue = " + exposureBiasValue);
            json.addProperty("exposureBiasValue", formatExposureBias(exposureBiasValue));
            String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            KLog.info("焦距 focalLength = " + focalLength);
            json.addProperty("focalLength", formatFocalLength(focalLength));
            // 替代 TAG_ISO_SPEED_RATINGS(已废弃)
            String isoSpeedRatings = exif.getAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY);
            if (isoSpeedRatings == null) {
                // The newer PhotographicSensitivity tag is preferred; the older ISO tag is read
                // only when the newer one is absent.
                isoSpeedRatings = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            }
            json.addProperty("isoSpeedRatings", isoSpeedRatings != null ? isoSpeedRatings : "");
            String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (dateTime == null) {
                // The original capture time is preferred, and the general DateTime tag is used
                // only when it is missing.
                dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }
            json.addProperty("dateTime", dateTime != null ? dateTime : "");
        } catch (IOException e) {
            // Only IOException is caught here, so other runtime exceptions reach the caller
            // instead of giving "{}".
            KLog.error("无法读取 RAW 文件 Exif 信息: " + filePath, e);
            return "{}";
        }
        return new Gson().toJson(json);
    }

    /**
     * RAW 文件图片尺寸解析
     * 使用 LibRaw JNI 获取标准 EXIF 信息
     * @param rawFilePath RAW 文件路径（如 IMG_0001.CR2）
     * @return [width, height] 数组，失败时返回 [0, 0]
     */
    public static int[]  getRawImageSize(String rawFilePath) {
        if (rawFilePath==null||rawFilePath.isEmpty()){
            return new int[]{0,0};
        }
        try {
            String rawJson = LibRawBridge.extractExifJson(rawFilePath);
            int width = 0;
            int height = 0;
            // "{}" from the bridge means LibRaw found nothing. Width and height then stay 0 and
            // the ExifInterface tags are used instead.
            if (rawJson != null && !rawJson.equals("{}")) {
                JsonObject root = new Gson().fromJson(rawJson, JsonObject.class);
                if (root.has("imageWidth")) {
                    width = root.get("imageWidth").getAsInt();
                    height = root.get("imageHeight").getAsInt();
                }
            }
            // 兜底/补充：使用 AndroidX ExifInterface
            // 注意：RAW 文件有时由于特殊封装或不规范的 Tag，标准 ExifInterface 读取可能返回 0
            // 尺寸需要根据 Orientation 进行交换，以保证 width 和 height 是展示用的（正向的）
            ExifInterface exifInterface = new ExifInterface(rawFilePath);
            // 如果 LibRaw 没读到，尝试 ExifInterface
            if ((width == 0) || (height == 0)) {
                // Both values are re-read when either is 0, so a partial LibRaw result is never
                // mixed with EXIF values.
                width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            }
            // 尺寸需要根据 Orientation 进行交换，以保证 width 和 height 是展示用的（正向的）
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // 这里使用了常量 ExifInterface.ORIENTATION_XXX
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                // Example: a 6000×4000 RAW with orientation ROTATE_90 returns [4000, 6000]. The
                // mirrored transpose and transverse orientations are not swapped here.
                int temp = width;
                width = height;
                height = temp;
            }
            // A size that is still 0 in either dimension after the swap is reported as [0, 0], the
            // same as a failure.
            if (width > 0 && height > 0) {
                KLog.debug("解析原始宽高成功: width = " + width + ", height = " + height);
                return new int[]{width, height};
            }
        } catch (Exception e) {
            KLog.error("无法读取 RAW 文件尺寸: " + rawFilePath, e);
        }
        return new int[]{0, 0};
    }

    @NonNull
    public static File getThumbFile(UploadPhoto item) {
        // With no item, the live id passed in is 0. The resolved id picks the per-album thumbnail
        // directory.
        int albumId = OtgConstants.resolveConcurrency(item != null ? item.getLiveId() : 0);
        // 自动修复：如果 liveId 为空但 albumId 有值（或者默认值），更新 record
        if (item != null && item.getLiveId() <= 0 && albumId > 0) {
            // Updates the item itself, passing the resolved id and its current album id, whenever
            // the item carries no positive live id.
            item.setLiveAlbumId(albumId, item.getAlbumId());
        }
        File dir = new File(OtgConstants.getThumbnailCacheDir(albumId));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // item must be non-null from here on, because its thumbnail name is read without a check.
        String thumbName = item.getThumbName();
        File file = new File(dir, thumbName);
        if (file.exists()) {
            // Any old thumbnail with this name is deleted, so the returned File normally does not
            // exist and callers write it from scratch.
            file.delete();
        }
        return file;
    }

    /**
     * path must be non-null. Matching uses the default-locale toLowerCase, and extensions not
     * listed, such as .iiq or .hif, return "".
     */
    public static String guessCameraMake(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".cr2") || lower.endsWith(".cr3") || lower.endsWith(".crw")) {
            return "Canon";
        } else if (lower.endsWith(".nef") || lower.endsWith(".nrw")) {
            return "NIKON";
        } else if (lower.endsWith(".arw") || lower.endsWith(".sr2") || lower.endsWith(".srf")) {
            return "Sony";
        } else if (lower.endsWith(".raf")) {
            return "Fujifilm";
        } else if (lower.endsWith(".orf")) {
            return "Olympus";
        } else if (lower.endsWith(".rw2")) {
            return "Panasonic";
        } else if (lower.endsWith(".pef")) {
            return "Pentax";
        } else if (lower.endsWith(".dng")) {
            return "Leica/Generic";
        }
        return "";
    }

    /**
     * 快速识别常见图片文件类型。
     */
    public static boolean isImageFile(String lowerPath) {
        // Like isVideoFile, the suffixes have no leading dot, so only the ending letters are
        // compared.
        if (TextUtils.isEmpty(lowerPath)) return false;
        // Only the listed casings match. For example, "a.Jpg" returns false.
        return lowerPath.endsWith("JPG") || lowerPath.endsWith("jpg") ||
                lowerPath.endsWith("JPEG") || lowerPath.endsWith("jpeg") ||
                lowerPath.endsWith("PNG") || lowerPath.endsWith("png") ||
                lowerPath.endsWith("WEBP") || lowerPath.endsWith("webp") ||
                lowerPath.endsWith("HEIC") || lowerPath.endsWith("heic");
    }
}
