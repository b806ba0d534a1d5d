/*
 * Defines the upload network quality levels, each with a retry count, and ranks the connected
 * levels from worst to best so the quality can move one step at a time.
 */
package com.lorrolio.uphoto.upload.utils

// 网络质量枚举
enum class NetworkQuality(
    @Deprecated("上传并发由 UploadConcurrencyController 控制")
    val threadCount: Int,
    val retryCount: Int
) {
    EXCELLENT(6, 1),
    GOOD(6, 1),
    NORMAL(5, 1),
    POOR(3, 1),
    VERY_POOR(3, 1),
    NO_NETWORK(0, 0);

    companion object {
        private val CONNECTED_ORDER = listOf(
            VERY_POOR,
            POOR,
            NORMAL,
            GOOD,
            EXCELLENT
        )

        /**
         * NO_NETWORK is not in the connected order, so it gives -1.
         */
        fun indexOf(quality: NetworkQuality): Int = CONNECTED_ORDER.indexOf(quality)

        /**
         * The position is clamped, so 5 gives EXCELLENT and -1 gives VERY_POOR.
         */
        fun fromOrdinal(ordinal: Int): NetworkQuality =
            CONNECTED_ORDER[ordinal.coerceIn(CONNECTED_ORDER.indices)]
    }
}
