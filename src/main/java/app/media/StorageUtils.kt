/*
 * Measures free heap headroom and free bytes on the data partition, and checks requested sizes
 * against them with a 10 MiB margin. It also formats byte counts in 1000-based units up to TB, or
 * in 1024-based units up to GB for the available-storage text.
 */
package app.media

import android.os.Environment
import android.os.StatFs
import java.text.DecimalFormat
import java.util.Locale

/**
 * 存储辅助工具
 * 负责检测可用内存与存储空间，并提供格式化输出。
 */
class StorageUtils {

    companion object {
        private val UNITS: Array<String> = arrayOf<String>("B", "KB", "MB", "GB", "TB")
        private const val MEGABYTE: Int = 1024 * 1024
        private const val TEN_MEGABYTES: Int = MEGABYTE * 10

        /**
         * 获取可用内存
         */
        @JvmStatic
        fun getFreeMemory(): Long {
            val runtime = Runtime.getRuntime()
            if (runtime != null) {
                // Headroom is what the heap may still grow by plus what is free inside it. For
                // example, max 256 MB, total 100 MB and free 20 MB give 176 MB.
                return runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()
            } else {
                return 0L
            }
        }

        /**
         * 获取可用存储空间
         */
        @JvmStatic
        fun getFreeStorage(): Long {
            val dataDir = Environment.getDataDirectory()
            return getAvailableBytes(dataDir.getAbsolutePath())
        }

        /**
         * 获取格式化后的可用存储空间（二进制）
         */
        @JvmStatic
        fun getFormattedAvailableStorage(): String {
            val dataDir = Environment.getDataDirectory()
            return formatBytes(getAvailableStorage(dataDir.getAbsolutePath()))
        }

        /**
         * 格式化文件大小（十进制：按 1000 进位）
         */
        @JvmStatic
        fun formatSize(size: Double): String {
            // Below 1000 the raw Double is printed, such as "512.0B". Above it, two decimals are
            // used, so 1,536,000 gives "1.54MB".
            if (size < 1000) {
                return size.toString() + UNITS[0]
            } else if (size < 1000 * 1000) {
                return DecimalFormat("#.00").format((size / 1000)) + UNITS[1]
            } else if (size < 1000 * 1000 * 1000) {
                return DecimalFormat("#.00").format((size / (1000 * 1000))) + UNITS[2]
            } else if (size < 1000L * 1000 * 1000 * 1000) {
                return DecimalFormat("#.00").format((size / (1000 * 1000 * 1000))) + UNITS[3]
            } else {
                return DecimalFormat("#.00").format((size / (1000L * 1000 * 1000 * 1000))) +
                    UNITS[4]
            }
        }

        /**
         * 格式化文件大小（二进制：按 1024 进位，最高到 GB）
         */
        @JvmStatic
        private fun formatBytes(size: Double): String {
            var pattern = size
            var unit = 0
            // The division needs strictly more than 1024 and stops at index 3, so 1024 stays
            // "1024.00 B" and larger sizes stay in GB. The text starts with a space, as in " 5.00
            // GB" for 5,368,709,120.
            while ((pattern > 1024) and (unit < 3)) {
                pattern /= 1024
                unit += 1
            }
            return String.format(Locale.getDefault(), " %.2f %s", pattern, UNITS[unit])
        }

        /**
         * 检查内存是否足够
         */
        @JvmStatic
        fun hasEnoughMemory(size: Long): Boolean {
            val runtime = Runtime.getRuntime()
            if (runtime != null) {
                // The comparison is strict and adds a 10 MiB margin, so a 50 MiB request needs
                // more than 60 MiB of headroom.
                return runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory() >
                    (size + TEN_MEGABYTES)
            } else {
                return false
            }
        }

        /**
         * 检查存储空间是否足够
         */
        @JvmStatic
        fun hasEnoughStorage(size: Long): Boolean {
            return getFreeStorage() > (size + TEN_MEGABYTES)
        }

        private fun getAvailableBytes(path: String): Long {
            val stat = StatFs(path)
            // Both StatFs values are widened to Long before multiplying, so partitions above 2 GB
            // do not overflow an Int.
            val blocks = stat.getAvailableBlocks().toLong()
            return blocks * stat.getBlockSize().toLong()
        }

        private fun getAvailableStorage(path: String): Double {
            return getAvailableBytes(path).toDouble()
        }
    }
}
