/*
 * Formats cache events into one-line debug messages sent through KLog under the "[OTG-E2E] " tag.
 * It covers disk loads and saves with entry counts and the cache file, free-form operations, and
 * upload progress with two counts.
 */
package app.log;

import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog;

/**
 * Disk cache logger.
 */
public final class CacheLogger {
    /**
     * TAG_DISK and TAG hold the same text, so every method here logs under one tag.
     */
    public static final String TAG_DISK = "[OTG-E2E] ";
    public static final String TAG = "[OTG-E2E] ";

    /**
     * 磁盘缓存加载日志。
     */
    public static void logDiskLoad(int entries, String cacheFile, long elapsedMs) {
        KLog.debug(TAG_DISK, "diskLoad | entries=" + entries
                + " file=" + cacheFile + " kb=" + elapsedMs);
    }

    /**
     * 磁盘缓存写入日志。
     */
    public static void logDiskSave(int entries, String cacheFile, long sizeKb, long elapsedMs) {
        KLog.debug(TAG_DISK, "diskSave | entries=" + entries
                + " key=" + cacheFile + " kb=" + sizeKb + " ms=" + elapsedMs);
    }

    /** 通用缓存操作日志记录 */
    public static void log(String operation, String msg) {
        // The output has the shape "<operation> | <msg>"; for example, log("evict", "3 files")
        // prints "evict | 3 files" after the tag.
        KLog.debug(TAG_DISK, operation + " | " + msg);
    }

    /**
     * 缓存进度日志记录。
     *
     * @param progress 0-100
     */
    public static void logProgress(int progress, int handlerSize, int mediaCount) {
        // Progress is printed as given, followed by "%", with no clamping, so 120 shows as "120%".
        KLog.debug(TAG, "progress | " + progress + "%"
                + " photos=" + handlerSize
                + " handles=" + mediaCount);
    }
}
