/*
 * Collects static file and media helpers built on java.io, java.nio.file and Android storage APIs.
 * Directory work is recursive: copyDirectory calls copyFile for each file, deletePath wraps
 * deleteRecursively, and renameFolder tries a plain rename before falling back to copyDirectory
 * followed by deleteRecursively. findImageSize and moveImageFile walk a tree for the first image
 * with a given name and report a number through a DurationListener only when one is found.
 * moveImageFile also makes moves onto the same target path take turns through the shared lockMap.
 * Other methods save a video into the Downloads collection, locate a USB volume through hidden
 * StorageManager APIs, and crop images to a fixed 3440x1440 size.
 */
package com.lorrolio.uphoto.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.lorrolio.uphoto.ui.activity.BaseActivity;
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import app.upload.callback.DurationListener;
import upload.listener.TaskCallback;
import app.media.FileSizeFormatter;
import app.media.ImageUtils2;
import app.media.MediaFileUtils;
import app.media.ThumbnailSaver;

public class FileUtilsHelper extends MediaFileUtils {
    /**
     * Holds one lock object per target path string while moveImageFile moves a file onto that
     * path; each entry is removed again after its move finishes.
     */
    public static final ConcurrentMap<String, Object> lockMap = new ConcurrentHashMap<>();

    /**
     * Returns the live map, not a copy, so every caller shares the same lock objects; the raw
     * return type drops the generic parameters.
     */
    public static ConcurrentMap getLockMap() {
        return lockMap;
    }

    // 递归复制文件夹
    public static boolean copyDirectory(File source, File target) {
        // 创建目标目录
        if (!target.exists() && !target.mkdirs()) {
            KLog.error("创建目标文件夹失败: " + target.getPath());
            return false;
        }

        // 获取源目录下的所有文件和文件夹
        File[] children = source.listFiles();
        // listFiles also returns null when source is not a directory or cannot be read, so such a
        // source counts as success once target exists.
        if (children == null) return true;  // 空文件夹直接成功

        // Entries are handled in listFiles order, and the first failure returns false at once,
        // leaving whatever was already copied in target.
        for (File child : children) {
            File destChild = new File(target, child.getName());

            if (child.isDirectory()) {
                // 递归复制子目录
                if (!copyDirectory(child, destChild)) return false;
            } else {
                // 复制文件
                if (!copyFile(child, destChild)) return false;
            }
        }

        return true;
    }

    // 复制文件（使用流实现）
    public static boolean copyFile(File source, File target) {
        // FileOutputStream creates target or truncates an existing file, so copyDirectory
        // overwrites files of the same name; try-with-resources closes both streams even when a
        // read or write fails.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {

            // Copies in 8 KB chunks; read returns -1 only at end of stream, and only the bytesRead
            // bytes of each chunk are written.
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            KLog.error("复制文件失败: " + source.getPath() + " -> " + target.getPath() +
                    ", 错误: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Needs API 29 because MediaStore.Downloads and RELATIVE_PATH exist from that level; the file
     * lands under Download/sampleapp in shared storage.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Uri saveVideoToDownloads(Context context, String videoPath) {
        try {
            File video_path = new File(videoPath);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DESCRIPTION, "This is a video.");
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, video_path.getName());
            values.put(MediaStore.MediaColumns.TITLE, video_path.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(videoPath));
            String downloadPath = Environment.DIRECTORY_DOWNLOADS + File.separator + "sampleapp";
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, downloadPath);

            Uri external = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            // insert returns null when the provider refuses the row; the method then writes
            // nothing and returns null.
            Uri insertUri = resolver.insert(external, values);

            if (insertUri != null) {
                OutputStream outputStream = resolver.openOutputStream(insertUri);
                if (outputStream != null) {
                    InputStream is = new FileInputStream(video_path);
                    // copyStream logs its own read and write errors instead of throwing, so the
                    // Uri is still returned even if fewer bytes were copied.
                    copyStream(is, outputStream);
                    is.close();
                    outputStream.close();
                    ToastUtils.showTextToast("视频已保存到相册");
                    return insertUri;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            KLog.error(e.getMessage());
        }
        // Reached when the insert or the stream open yields null, or when any step throws; callers
        // must treat null as not saved.
        return null;
    }

    /**
     * Neither stream is closed here; the caller owns both.
     */
    public static long copyStream(InputStream input, OutputStream output) {
        long count = 0;
        try {
            byte[] b = new byte[8*1024];
            int len;
            // The loop runs until read returns -1. Example: a 20,000-byte input is read as 8192,
            // 8192 and 3616 bytes, and 20000 is returned.
            while ((len = input.read(b)) >= 0) {
                output.write(b, 0, len);
                count = count + len;
            }
        } catch (IOException e) {
            // On an IOException the count so far is returned, so a short count is the only sign to
            // the caller that the copy failed.
            e.printStackTrace();
        }
        return  count;
    }

    /**
     * 递归删除文件或目录的底层实现
     * @param file 要删除的文件或目录
     * @return 是否删除成功
     */
    public static boolean deleteRecursively(File file) {
        // 如果是目录，先删除其所有子项
        if (file.isDirectory()) {
            // listFiles is null for an unreadable directory; its children are then skipped, and
            // the final delete returns false if the directory is not empty.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Stops at the first child that cannot be deleted, so later siblings and the
                    // directory itself remain.
                    if (!deleteRecursively(child)) {
                        return false; // 子项删除失败则直接返回
                    }
                }
            }
        }
        // 删除文件或空目录
        return file.delete();
    }

    // 删除普通文件或文件夹
    public static boolean deletePath(String folder) {
        // A path that does not exist gives false, because File.delete reports false when nothing
        // was deleted.
        File target = new File(folder);
        return deleteRecursively(target);
    }

    /**
     * 统计指定目录下所有子文件夹中的图片和视频文件数量
     *
     * @param folder 父目录路径（如 DCIM）
     * @return 各子文件夹名称与文件数量的映射表
     */
    public static java.util.Map<String, Integer> countFilesInSubFolders(String folder) {
        // An empty map, never null, is returned when the folder is missing, is not a directory or
        // cannot be listed.
        Map<String, Integer> subFolderCountMap = new HashMap<>();

        File dcimDir = new File(folder);
        if (!dcimDir.exists() || !dcimDir.isDirectory()) {
            KLog.error("DCIM目录不存在或不是文件夹: " + folder);
            return subFolderCountMap;
        }

        // 获取所有子文件夹
        File[] subFolders = dcimDir.listFiles(File::isDirectory);
        if (subFolders == null) {
            KLog.error("获取DCIM子目录失败: " + folder);
            return subFolderCountMap;
        }

        // 遍历每个子文件夹并统计文件数
        for (File subFolder : subFolders) {
            String folderName = subFolder.getName();
            // 仅统计图片和视频文件
            File target = subFolder;
            // Counts only regular files directly inside each subfolder whose names MediaFileUtils
            // classifies as image or video; deeper folders are not searched, and a subfolder that
            // cannot be listed is recorded as 0.
            File[] files = target.listFiles(file -> file.isFile() &&
                    (MediaFileUtils.isImageFile(file.getName()) || MediaFileUtils.isVideoFile(file.getName())));
            int fileCount = (files != null) ? files.length : 0;

            // Keys are bare folder names, which cannot repeat because all subfolders share one
            // parent.
            subFolderCountMap.put(folderName, fileCount);
            KLog.debug("子文件夹: " + folderName + ", 文件数量: " + fileCount);
        }
        return subFolderCountMap;
    }


    /**
     * 获取给定路径的上一级路径
     *
     * @param fullPath 完整路径（例如 /storage/emulated/0/DCIM）
     * @return 上一级路径（例如 /storage/emulated/0）；若无上一级则返回空字符串
     */
    public static String getParentPath(String fullPath) {
        // 处理空输入
        if (TextUtils.isEmpty(fullPath)) {
            return "";
        }
        // 查找最后一个目录分隔符位置
        int lastSeparator = fullPath.lastIndexOf(File.separator);
        // 无分隔符时返回空（如 "file.txt" 的上级是当前目录）
        if (lastSeparator == -1) {
            // Other edge cases: in '/DCIM' the separator is at index 0, so the substring below is
            // empty; '/a/b/' yields '/a/b', since only the last separator is cut.
            return "";
        }
        // 截取子串（不包含末尾分隔符）
        return fullPath.substring(0, lastSeparator);
    }

    /**
     * 获取字符串的正整数哈希值：
     * - 对于相同的输入字符串，始终返回相同的值
     * - 对于不同的字符串，有较大概率返回不同的值
     * - 返回值始终为非负整数
     *
     * @param input 输入字符串
     * @return 该字符串的正整数哈希值
     */
    public static int positiveHash(String input) {
        // 首先获取字符串的原始哈希码（java.lang.String.hashCode()）
        int rawHash = input.hashCode();

        // 使用位掩码 0x7FFFFFFF 将最高位（符号位）设为0，确保结果为正数
        return rawHash & 0x7FFFFFFF;
    }

    /**
     * Returns File.length for an existing path and 0 for an empty or missing path, so an empty
     * file and a missing one both give 0.
     */
    public static long getFileSize(String absoluteName) {
        // 验证输入参数
        if (TextUtils.isEmpty(absoluteName)) {
            return 0L;
        }
        // 创建File对象
        File file = new File(absoluteName);

        // 检查文件是否存在
        if (file.exists()) {
            return file.length(); // 返回文件大小
        } else {
            return 0L; // 文件不存在返回0
        }
    }

    public static String getMimeType(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            String mimetype = "*/*";
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(filePath);
                mimetype = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    // The finally block runs release on every path so the retriever's native
                    // resources are freed; its checked IOException is rethrown unchecked.
                    mediaMetadataRetriever.release();
                } catch (IOException re) {
                    throw new RuntimeException(re);
                }
            }
            return mimetype;
        } else {
            return "*/*";
        }
    }

    /**
     * 获取当前U盘（外置USB存储）路径
     *
     * @return 找到U盘时返回其路径, 否则返回null
     */
    @SuppressLint("PrivateApi,DiscouragedPrivateApi")
    public static String getUsbPath(Context context) {
        // Reads hidden framework classes through reflection, so a class, method or field missing
        // on a given Android build lands in the catch below and yields null.
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        try {
            Class<?> DiskInfoClass = Class.forName("android.os.storage.DiskInfo");
            Method isUsb = DiskInfoClass.getMethod("isUsb");

            Class<?> volumeInfoClass = Class.forName("android.os.storage.VolumeInfo");
            Method getType = volumeInfoClass.getMethod("getType");
            Method getDiskMethod = volumeInfoClass.getMethod("getDisk");
            Field fsPath = volumeInfoClass.getDeclaredField("path");

            // Volumes are checked in list order; the first public volume whose DiskInfo reports
            // isUsb is chosen.
            List<?> volumes = (List<?>) storageManager.getClass().getMethod("getVolumes").invoke(storageManager);
            String usbPath = null;
            for (int index = 0; index < volumes.size(); index++) {
                Object volumeInfo = volumes.get(index);
                String diskPath = (String) fsPath.get(volumeInfo);
                KLog.debug("diskPath: " + diskPath);
                int type = (int) getType.invoke(volumeInfo);
                // 0 为公共存储卷（VolumeInfo.TYPE_PUBLIC）
                if (type != 0) {
                    continue;
                }
                Object diskInfo = getDiskMethod.invoke(volumeInfo);
                // A public volume with no DiskInfo cannot be tested for USB, so it is skipped.
                if (diskInfo == null) {
                    continue;
                }
                boolean isUsbPath = (boolean) isUsb.invoke(diskInfo);
                KLog.debug(diskPath + ", isUsbPath = " + isUsbPath);
                if (isUsbPath) {
                    usbPath = (String) fsPath.get(volumeInfo);
                    break;
                }
            }
            if (usbPath == null) {
                KLog.debug("usbPath null" );
                return null;
            }

            // A trailing separator is appended so callers can join file names directly; example:
            // '/mnt/usb' becomes '/mnt/usb/'.
            usbPath += File.separator;
            KLog.debug("usbPath: " + usbPath);
            return usbPath;
        } catch (Exception e) {
            KLog.debug("usb_path e " + e.getMessage());
            e.printStackTrace();
        }

        KLog.debug("usb_path null" );
        return null;
    }

    /**
     * Finds a USB volume like getUsbPath, but filters by isMountedReadable instead of volume type,
     * takes the path from the getPath accessor as a File, and accepts it only if that directory
     * exists.
     */
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public static String getUsbPathV2(Context context) {
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            if (storageManager == null) {
                return null;
            }

            Class<?> volumeInfoClass = Class.forName("android.os.storage.VolumeInfo");
            Class<?> diskInfoClass = Class.forName("android.os.storage.DiskInfo");

            Method getVolumes = storageManager.getClass().getMethod("getVolumes");
            Method getDisk = volumeInfoClass.getMethod("getDisk");
            Method getPath = volumeInfoClass.getMethod("getPath");
            Method isMountedReadable = volumeInfoClass.getMethod("isMountedReadable");
            Method isUsb = diskInfoClass.getMethod("isUsb");

            List<?> volumes = (List<?>) getVolumes.invoke(storageManager);
            if (volumes == null || volumes.isEmpty()) {
                return null;
            }

            for (Object volumeInfo : volumes) {
                if (volumeInfo == null) {
                    continue;
                }
                // 单个卷读取失败时跳过
                try {
                    // A volume not mounted for reading is passed over.
                    if (!(boolean) isMountedReadable.invoke(volumeInfo)) {
                        continue;
                    }
                } catch (Throwable e) {
                    continue;
                }

                Object diskInfo = getDisk.invoke(volumeInfo);
                if (diskInfo == null) {
                    continue;
                }
                File usbPath;
                try {
                    if (!(boolean) isUsb.invoke(diskInfo)) {
                        continue;
                    }
                    usbPath = (File) getPath.invoke(volumeInfo);
                } catch (Throwable e) {
                    continue;
                }

                // Returns the first matching volume; a separator is added only when absent, so
                // '/mnt/usb' and '/mnt/usb/' both give '/mnt/usb/'.
                if (usbPath != null && usbPath.exists() && usbPath.isDirectory()) {
                    String path = usbPath.getAbsolutePath();
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    if (!path.endsWith(File.separator)) {
                        path += File.separator;
                    }
                    KLog.debug("usbPathV2: " + path);
                    return path;
                }
            }
        } catch (Throwable e) {
            // Throwable is caught here, so linkage errors from the hidden classes also end in null
            // rather than a crash.
            KLog.error("usbPathV2 error: " + e.getMessage());
        }
        return null;
    }

    /**
     * Walks folderFile depth-first for the first regular file whose name equals targetFileName
     * exactly and which ImageUtils accepts as an image, then passes its byte size to
     * listener.onDurationChanged; when nothing matches, the listener is not called.
     */
    public static void findImageSize(File folderFile, String targetFileName, DurationListener listener) {
        if (listener == null || folderFile == null || !folderFile.exists()) {
            KLog.error("非法参数：listener/folderFile");
            return;
        }
        // 将 File 转换为 Path
        Path startPath = folderFile.toPath();
        // Atomics let the anonymous visitor write results back, since the locals it captures must
        // be effectively final.
        AtomicBoolean isFound = new AtomicBoolean(false);
        AtomicLong size = new AtomicLong(0);

        try {
            Files.walkFileTree(startPath, new SimpleFileVisitor<Path>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                    // 检查是否已经找到，提前终止遍历
                    if (isFound.get()) {
                        return FileVisitResult.TERMINATE;
                    }

                    // 检查是否是目标文件
                    if (file.getFileName().toString().equals(targetFileName) &&
                            ImageUtils.isImage(file.toString())) {
                        // The size comes from the attributes the walk has already read, so no
                        // extra file lookup is needed.
                        long fileSize = attrs.size();
                        KLog.debug("找到文件: " + file + ", 文件大小: " + fileSize + " bytes (" +
                                FileSizeFormatter.formatSize(fileSize) + ")");
                        size.set(fileSize);
                        isFound.set(true);
                        return FileVisitResult.TERMINATE;
                    }else{
                        // Logged once for each non-matching file visited.
                        KLog.debug(targetFileName + " 没找到");
                    }
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            // An I/O error that aborts the walk, such as an unreadable directory, is only logged;
            // a match found before it is still reported below.
            KLog.debug(targetFileName + ",error:" + e.getMessage());
        }

        if(isFound.get()){
            listener.onDurationChanged(size.get());
        }
    }

    /**
     * Maps an EXIF orientation tag to its rotation and drops the mirror part of flipped values:
     * TRANSPOSE counts as 90, FLIP_VERTICAL as 180 and TRANSVERSE as 270, while NORMAL,
     * FLIP_HORIZONTAL, undefined and unknown values give 0.
     */
    public static int exifOrientationToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }


    /**
     * 递归打印目录结构，显示层级
     *
     * @param directory 目标目录
     * @param level 当前层级（0为根目录）
     * @param maxDepth 最大递归深度
     */
    public static void printDirectoryTree(File directory, int level, int maxDepth) {
        // 前置检查
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            KLog.error("文件夹不存在或不是目录: " + (directory != null ? directory.getPath() : "null"));
            return;
        }

        // 达到最大深度时停止递归
        if (level > maxDepth) {
            return;
        }

        // 生成缩进（每层缩进2个空格）
        String indent = IndentUtils.indent("  ", level);
        // 打印目录信息
        KLog.debug(indent + "[文件夹] " + directory.getName());

        // 列出子项
        File[] files = directory.listFiles();
        // An unlistable directory still has its own name printed, but none of its children.
        if (files == null) {
            return;
        }

        for (File file : files) {
            // 子项的层级为当前层级+1
            int childLevel = level + 1;
            String childIndent = IndentUtils.indent("  ", childLevel);

            if (file.isDirectory()) {
                // 递归处理子目录
                if (childLevel <= maxDepth) {
                    // Recursion enters only children within maxDepth. Example with maxDepth 1: the
                    // root prints at level 0, its subfolders recurse at level 1, and their
                    // subfolders at level 2 are printed with the over-limit note but not opened.
                    printDirectoryTree(file, childLevel, maxDepth);
                } else {
                    KLog.debug(childIndent + "[文件夹] " + file.getName() + " (超过层级限制)");
                }
            } else {
                // 打印文件信息
                long fileSize = file.length();
                // Files are printed at every level reached, including children of a directory at
                // maxDepth, with sizes formatted by FileSizeFormatter.
                KLog.debug(childIndent + "[文件] " + file.getName() +
                        " (" + FileSizeFormatter.formatSize(fileSize) + ")");
            }
        }
    }

    /**
     * 打印文件夹的树状结构
     * @param folderPath 文件夹完整路径
     */
    public static void printFolderTree(String folderPath) {
        // Null or empty input is only logged.
        if (TextUtils.isEmpty(folderPath)) {
            KLog.error("folderPath = " + folderPath);
            return;
        }
        KLog.debug("folderPath: " + folderPath);
        File root = new File(folderPath);
        printDirectoryTree(root, 0, 20); // 最大递归深度20层
    }

    /**
     * 重命名文件夹（使用原生renameTo，失败时降级为复制-删除）
     *
     * @param sourceFolderPath 源文件夹路径
     * @param targetFolderPath 目标文件夹路径
     * @return 是否重命名成功
     */
    public static boolean renameFolder(String sourceFolderPath, String targetFolderPath) {
        File sourceFolder = new File(sourceFolderPath);
        File targetFolder = new File(targetFolderPath);

        // 1. 基础校验
        if (!sourceFolder.exists() || !sourceFolder.isDirectory()) {
            KLog.error("源文件夹不存在或不是目录: " + sourceFolderPath);
            return false;
        }
        // An existing target is refused up front, so the copy fallback never merges into a folder
        // that was already there when this check ran.
        if (targetFolder.exists()) {
            KLog.error("目标文件夹已存在: " + targetFolderPath);
            return false;
        }

        // 2. 尝试原生重命名
        boolean renameSuccess = sourceFolder.renameTo(targetFolder);
        // renameTo returns false in cases such as a move between different file systems; the
        // copy-and-delete path below then does the move.
        if (renameSuccess) {
            KLog.debug("文件夹重命名成功（原生方法）: " + sourceFolderPath + " -> " + targetFolderPath);
            return true;
        }

        // 3. 原生方法失败，降级为复制-删除
        KLog.warn("原生重命名失败，尝试复制-删除降级方案");
        // 复制文件夹
        boolean copySuccess = copyDirectory(sourceFolder, targetFolder);
        // A failed copy returns false and leaves any partly copied target folder in place; the
        // source is untouched.
        if (!copySuccess) {
            KLog.error("复制文件夹失败，重命名终止");
            return false;
        }
        // 复制成功后删除源文件夹
        boolean deleteSuccess = deleteRecursively(sourceFolder);
        if (!deleteSuccess) {
            KLog.warn("源文件夹删除失败，可能残留文件");
        }
        // When the copy succeeded but deleting the source failed, both folders exist and false is
        // returned.
        return deleteSuccess;
    }

    /**
     * Scales the image so it covers targetWidth by targetHeight, crops the overflow, and writes a
     * quality-100 JPEG into a fixed folder under the external storage root; sourceFile must be an
     * image BitmapFactory can decode. Example: 1920x1080 to 3440x1440 gives scales 1.792 and
     * 1.333, so 1.792 is used, the scaled image is about 3440x1935, and the crop starts at x 0 and
     * y 247, or at y 0 when top is true.
     */
    public static void saveResizedImage(File sourceFile, int targetWidth, int targetHeight, boolean top) {
        // 使用sourceFile路径加载Bitmap
        Bitmap originalBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());

        // 获取原始图片尺寸
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();

        // 计算缩放比例
        float scaleWidth = ((float) targetWidth) / width;
        float scaleHeight = ((float) targetHeight) / height;
        // The larger scale makes both sides at least the target size, so the centred crop offsets
        // below are not negative.
        float scale = Math.max(scaleWidth, scaleHeight); // 取较大的缩放比例

        // 创建变换矩阵
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // 创建缩放后的Bitmap
        Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);

        // 裁剪Bitmap（如果缩放后尺寸大于目标尺寸）
        Bitmap resizedBitmap = Bitmap.createBitmap(scaledBitmap,
                (scaledBitmap.getWidth() - targetWidth) / 2,
                top ? 0 : (scaledBitmap.getHeight() - targetHeight) / 2,
                targetWidth,
                targetHeight);

        File outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "aResize3440x1440");
        if (!outputDir.exists())
            outputDir.mkdirs();
        String path = outputDir.getPath();

        // 使用sourceFile的文件名作为输出文件名
        String originalName = sourceFile.getName();
        // The output name is the source name with a fixed prefix replaced by 'D'; a file of that
        // name from an earlier run is overwritten.
        File outputFile = new File(path + File.separator + originalName.replace("元气壁纸_", "D"));

        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only on API 30 and above and does nothing below that. Without all-files access it opens
     * the settings page for this package and returns, so it must be called again once access is
     * granted.
     */
    public static void convertImages(BaseActivity baseActivity, ArrayList<LocalMedia> result, boolean top) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                ThumbnailSaver.runOnLifecycle(baseActivity, new TaskCallback<Boolean>() {

                    @Override
                    public Boolean execute() {
                        // The one-element array is a counter the callback can change; it reaches 0
                        // after the last item, so the completion toast shows once, and not at all
                        // for an empty list.
                        final int[] count = {result.size()};
                        KLog.debug("count = " + result.size());
                        for (LocalMedia media : result) {
                            File file = FileUtils.getFileByPath(media.getRealPath());
                            // Every selected item is resized to 3440x1440, in list order.
                            FileUtilsHelper.saveResizedImage(file, 3440, 1440, top);
                            count[0] = count[0] - 1;
                            KLog.debug("count = " + count[0]);
                            if (count[0] == 0) {
                                ToastUtils.showTextToast("转换完成");
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        KLog.debug("转换完成");
                    }

                    @Override
                    public void onError(Throwable t) {
                        KLog.error("转换异常: " + t.getMessage());
                    }

                });
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.fromParts("package", baseActivity.getPackageName(), null));
                baseActivity.startActivity(intent);
            }
        }
    }

    /**
     * Searches sourceFolder for the first image named target, moves it into targetFolderPath under
     * the same name, and reports its capture time, not its size, through listener; returns whether
     * a match was found. Errors from creating the folder or walking the tree are thrown to the
     * caller.
     */
    public static boolean moveImageFile(String targetFolderPath, File sourceFolder, String target, DurationListener listener) throws IOException {
        if (listener == null || sourceFolder == null || !sourceFolder.exists()) {
            KLog.error("非法参数：listener/folderFile");
            return false;
        }

        // 源路径
        Path sourcePath = sourceFolder.toPath();
        
        // 确保目标文件夹存在
        Path targetPath = Paths.get(targetFolderPath);
        // createDirectories does nothing when the folder already exists, but throws if the path is
        // an existing non-directory.
        Files.createDirectories(targetPath);

        AtomicBoolean isFound = new AtomicBoolean(false);
        AtomicLong size = new AtomicLong(0);
        Files.walkFileTree(sourcePath, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                // 检查是否已经找到，提前终止遍历
                if (isFound.get()) {
                    return FileVisitResult.TERMINATE;
                }

                // 检查是否是目标文件
                if (!file.getFileName().toString().equals(target) ||
                        !ImageUtils.isImage(file.toString())) {
                    return FileVisitResult.CONTINUE;
                }
                // The capture time is read before the move, while the file is still at its source
                // path.
                long captureTime = ImageUtils2.getCaptureTime(file.toFile());

                // 生成目标文件路径
                Path targetFile = targetPath.resolve(target);

                // computeIfAbsent gives concurrent callers for the same target the same lock
                // object while the entry is present, so their moves onto that path take turns.
                Object lock = getLockMap().computeIfAbsent(targetFile.toString(), k -> new Object());
                synchronized (lock) {
                    try {
                        // The atomic move is a rename, which replaces a file already at the target;
                        // the FTP caller searches only when that file is not a readable image, so it
                        // rests on the replace. An existing target counts as done only where the
                        // move refuses it. If the file system cannot move atomically, a plain move
                        // is tried instead.
                        Files.move(file, targetFile, StandardCopyOption.ATOMIC_MOVE);
                        KLog.debug("移动成功: " + file + " -> " + targetFile);
                    } catch (FileAlreadyExistsException e) {
                        KLog.warn("目标已存在，视为已完成: " + targetFile);
                    } catch (AtomicMoveNotSupportedException e) {
                        try {
                            // A plain move without REPLACE_EXISTING throws
                            // FileAlreadyExistsException when the target exists; that case is
                            // accepted as done.
                            Files.move(file, targetFile);
                            KLog.debug("原子移动不支持，已回退: " + file + " -> " + targetFile);
                        } catch (FileAlreadyExistsException e2) {
                            KLog.warn("目标已存在，视为已完成(回退路径): " + targetFile);
                        }
                    } finally {
                        // 使用完立即清理，防止内存泄漏
                        getLockMap().remove(targetFile.toString(), lock);
                    }
                }

                // Reached after a move or an accepted existing target, so a match always ends the
                // walk and is reported; other IOExceptions from the move propagate out of the
                // walk.
                size.set(captureTime);
                isFound.set(true);
                return FileVisitResult.TERMINATE;
            }
        });

        if(isFound.get()){
            listener.onDurationChanged(size.get());
        }
        return isFound.get();
    }

    // 删除指定目录下的所有普通文件（不删除子目录）
    public static void deleteFilesInDir(File dir) {
        // Null, missing or non-directory input is ignored without logging.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isFile()) {
                // Each delete result is ignored, so a file that cannot be removed stays without
                // notice; subdirectories and their contents are left alone.
                file.delete(); // 直接删除普通文件
            }
        }
    }
}
