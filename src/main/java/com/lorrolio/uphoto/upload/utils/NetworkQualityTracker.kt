/*
 * Keeps one shared estimate of upload network quality, built from recent upload results. Callers
 * report each upload through recordSuccess or recordFailure, which add to a rolling sample window
 * and may reevaluate. evaluateQuality forces a fresh check of connectivity, then uses either the
 * device network type or the measured speed and success rate. Every candidate goes through
 * updateQuality, which moves the stored level at most one step per call and needs repeated
 * confirmation before dropping to VERY_POOR, while NO_NETWORK is entered or left at once. All
 * public methods lock the instance, which guards the sample lists and the pending counter.
 */
package com.lorrolio.uphoto.upload.utils

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.NetworkUtils.NetworkType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

// 网络质量追踪器
class NetworkQualityTracker private constructor(
    private val context : Context
) {

    companion object {
        /**
         * Only the newest 20 outcomes count toward the speed and the success rate.
         */
        const val SAMPLE_WINDOW = 20

        // 速度阈值定义（bytes/s）
        const val EXCELLENT_SPEED = 600 * 1024 // 600KB/s
        const val GOOD_SPEED = 500 * 1024 // 500KB/s
        const val NORMAL_SPEED = 400 * 1024 // 400KB/s
        const val POOR_SPEED = 300 * 1024 // 300KB/s
        const val VERY_POOR_SPEED = 100 * 1024 // 100KB/s

        /**
         * Number of consecutive VERY_POOR steps needed before the level actually drops to it.
         */
        const val PENDING_VERY_POOR_LIMIT = 3

        @Volatile
        @SuppressLint("StaticFieldLeak")
        private var instance: NetworkQualityTracker? = null

        /**
         * Double-checked locking builds one instance, and it keeps only the application context.
         */
        fun getInstance(context: Context): NetworkQualityTracker {
            return instance ?: synchronized(this) {
                instance ?: NetworkQualityTracker(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    /**
     * Holds NORMAL until the first evaluation or change.
     */
    private val currentQuality = AtomicReference(NetworkQuality.NORMAL)
    private val successSamples = mutableListOf<Boolean>()
    private val byteSamples = mutableListOf<Long>()
    private val timeSamples = mutableListOf<Long>()
    private var pendingVeryPoorCount = 0
    /**
     * Starts at construction time, so automatic reevaluation waits at least 5 seconds after
     * startup.
     */
    private val lastEvaluateTime = AtomicLong(System.currentTimeMillis())

    fun recordSuccess(bytes: Long, timeMs: Long) = synchronized(this) {
        recordSample(success = true, bytes = bytes, timeMs = timeMs)
        reevaluate()
    }

    /**
     * A failure stores zero bytes and zero time, so it lowers the success rate but is left out of
     * the average speed.
     */
    fun recordFailure() = synchronized(this) {
        recordSample(success = false, bytes = 0L, timeMs = 0L)
        reevaluate()
    }

    /**
     * Unlike reevaluate, this ignores the 5-second throttle and can use the network type when
     * there are few samples.
     */
    fun evaluateQuality(): NetworkQuality = synchronized(this) {
        if (!NetworkUtils.isConnected()) {
            return updateQuality(NetworkQuality.NO_NETWORK)
        }

        // With fewer than 3 samples, the measured speed is too thin to trust, so the network type
        // is used as an estimate.
        val candidate = if (successSamples.size < 3) {
            networkTypeQuality()
        } else {
            speedBasedQuality()
        }

        updateQuality(candidate)
    }

    fun getCurrentQuality(): NetworkQuality = synchronized(this) {
        currentQuality.get()
    }

    fun reset() = synchronized(this) {
        successSamples.clear()
        byteSamples.clear()
        timeSamples.clear()
        pendingVeryPoorCount = 0
        // Setting this to zero lets the next sample reevaluate as soon as 3 samples exist.
        lastEvaluateTime.set(0L)
        KLog.info("\u7f51\u7edc\u8d28\u91cf\u7edf\u8ba1\u5df2\u91cd\u7f6e")
    }

    private fun reevaluate() {
        val now = System.currentTimeMillis()
        // The timestamp moves only when the level changes. After 5 quiet seconds, every new sample
        // triggers a reevaluation until the level changes again.
        if (now - lastEvaluateTime.get() < 5000L || successSamples.size < 3) {
            return
        }

        val candidate = speedBasedQuality()
        val old = currentQuality.get()
        val updated = updateQuality(candidate)
        if (updated != old) {
            lastEvaluateTime.set(now)
        }
    }

    private fun recordSample(success: Boolean, bytes: Long, timeMs: Long) {
        successSamples.add(success)
        byteSamples.add(bytes)
        timeSamples.add(timeMs)

        // The three lists always grow and shrink together, so the same index refers to the same
        // upload.
        if (successSamples.size > SAMPLE_WINDOW) {
            successSamples.removeAt(0)
            byteSamples.removeAt(0)
            timeSamples.removeAt(0)
        }
    }

    /**
     * Returns the level now in effect, which may still be the old one while a VERY_POOR drop waits
     * for confirmation.
     */
    private fun updateQuality(candidate: NetworkQuality): NetworkQuality {
        val old = currentQuality.get()

        // Losing the connection applies at once and clears any pending VERY_POOR confirmation.
        if (candidate == NetworkQuality.NO_NETWORK) {
            pendingVeryPoorCount = 0
            if (old != candidate) {
                currentQuality.set(candidate)
                logQualityChange(old, candidate, candidate)
            }
            return candidate
        }

        // After a reconnect, the candidate is applied directly, without stepping, so it can jump,
        // for example, from NO_NETWORK to EXCELLENT.
        if (old == NetworkQuality.NO_NETWORK) {
            pendingVeryPoorCount = 0
            currentQuality.set(candidate)
            logQualityChange(old, candidate, candidate)
            return candidate
        }

        // Example: old NORMAL with candidate EXCELLENT gives GOOD now, and only a later call can
        // reach EXCELLENT.
        val stepped = stepToward(old, candidate)
        if (stepped == NetworkQuality.VERY_POOR) {
            pendingVeryPoorCount += 1
            // Example: old POOR and three VERY_POOR steps in a row. The first two return POOR, and
            // the third applies VERY_POOR and resets the count.
            if (pendingVeryPoorCount < PENDING_VERY_POOR_LIMIT) {
                KLog.info("网络质量 VERY_POOR 待确认: old=$old candidate=$candidate pendingVeryPoor=$pendingVeryPoorCount/$PENDING_VERY_POOR_LIMIT retryCount=${old.retryCount}")
                return old
            }
            pendingVeryPoorCount = 0
            if (old != NetworkQuality.VERY_POOR) {
                currentQuality.set(NetworkQuality.VERY_POOR)
                logQualityChange(old, candidate, NetworkQuality.VERY_POOR)
            }
            return NetworkQuality.VERY_POOR
        }

        // Any step that is not VERY_POOR breaks the run of confirmations.
        pendingVeryPoorCount = 0
        if (stepped != old) {
            currentQuality.set(stepped)
            logQualityChange(old, candidate, stepped)
        } else if (candidate != old) {
            KLog.debug("网络质量候选未落地: old=$old candidate=$candidate applied=$stepped pendingVeryPoor=$pendingVeryPoorCount/$PENDING_VERY_POOR_LIMIT")
        }
        return currentQuality.get()
    }

    private fun logQualityChange(
        old: NetworkQuality,
        candidate: NetworkQuality,
        applied: NetworkQuality
    ) {
        KLog.info(
            "网络质量变化: old=$old candidate=$candidate applied=$applied " +
                "pendingVeryPoor=$pendingVeryPoorCount/$PENDING_VERY_POOR_LIMIT retryCount=${applied.retryCount}"
        )
    }

    private fun stepToward(current: NetworkQuality, candidate: NetworkQuality): NetworkQuality {
        val currentIndex = NetworkQuality.indexOf(current)
        val candidateIndex = NetworkQuality.indexOf(candidate)
        // A NO_NETWORK level has no position, so the candidate is used unchanged.
        if (currentIndex < 0 || candidateIndex < 0) {
            return candidate
        }

        return when {
            candidateIndex > currentIndex -> NetworkQuality.fromOrdinal(currentIndex + 1)
            candidateIndex < currentIndex -> NetworkQuality.fromOrdinal(currentIndex - 1)
            else -> current
        }
    }

    /**
     * 计算平均上传速度（bytes/s）
     */
    private fun calculateAverageSpeed(): Long {
        // 获取所有成功的样本索引
        val validIndices = successSamples.indices.filter { i ->
            successSamples[i] &&
                    (byteSamples.getOrNull(i) ?: 0L) > 0L &&
                    (timeSamples.getOrNull(i) ?: 0L) > 0L
        }

        // 计算总字节数和总耗时
        val totalBytes = validIndices.sumOf { byteSamples[it] }
        // Example: two successes of 512000 bytes in 1000 ms each give 1024000 × 1000 / 2000 =
        // 512000 B/s, which is 500KB/s.
        val totalTime = validIndices.sumOf { timeSamples[it] }

        // 防止除零
        if (totalTime == 0L) return 0L

        // 计算平均速度：总字节数 * 1000（转换为每秒） / 总耗时
        return (totalBytes * 1000) / totalTime
    }

    /**
     * 计算成功率
     */
    private fun calculateSuccessRate(): Double {
        // 如果没有样本，返回默认值 90%
        if (successSamples.isEmpty()) return 0.9

        // 统计成功样本数量
        val successCount = successSamples.count { it }

        // 计算并返回成功率（成功数 / 总样本数）
        return successCount.toDouble() / successSamples.size
    }

    /**
     * Levels are tested from best to worst, and the first level whose success rate and speed
     * thresholds are both met is returned.
     */
    private fun speedBasedQuality(): NetworkQuality {
        val successRate = calculateSuccessRate()
        val avgSpeed = calculateAverageSpeed()

        // 如果平均速度为 0，说明没有有效的成功样本，使用网络类型评估
        if (avgSpeed == 0L) {
            // This happens when every sample in the window is a failure or has zero bytes or time.
            KLog.debug("平均速度为0，使用初始网络类型评估")
            return networkTypeQuality()
        }

        // EXCELLENT: 成功率 >= 95% 且 速度 >= 600KB/s
        if (successRate >= 0.95 && avgSpeed >= EXCELLENT_SPEED) {
            // Example: 19 successes out of 20 is a 0.95 rate, which together with at least 600KB/s
            // reaches EXCELLENT.
            return NetworkQuality.EXCELLENT
        }
        // GOOD: 成功率 >= 90% 且 速度 >= 500KB/s
        if (successRate >= 0.9 && avgSpeed >= GOOD_SPEED) {
            return NetworkQuality.GOOD
        }
        // NORMAL: 成功率 >= 90% 且 速度 >= 400KB/s
        if (successRate >= 0.9 && avgSpeed >= NORMAL_SPEED) {
            // With a rate of at least 0.9, a speed from 400KB/s up to but not including 500KB/s
            // lands here.
            return NetworkQuality.NORMAL
        }
        // POOR: 成功率 >= 80% 且 速度 >= 300KB/s
        if (successRate >= 0.8 && avgSpeed >= POOR_SPEED) {
            // A rate of at least 0.9 with a speed below 400KB/s falls through to this check.
            return NetworkQuality.POOR
        }
        // VERY_POOR: 成功率 >= 60% 且 速度 >= 100KB/s
        if (successRate >= 0.6 && avgSpeed >= VERY_POOR_SPEED) {
            // A rate below 0.6 or a speed below 100KB/s still ends as VERY_POOR, through the final
            // return.
            return NetworkQuality.VERY_POOR
        }

        // 默认为 VERY_POOR
        return NetworkQuality.VERY_POOR
    }

    /**
     * 根据网络类型评估网络质量（作为初始估算）
     */
    private fun networkTypeQuality(): NetworkQuality {
        // 获取当前网络类型
        val networkType = NetworkUtils.getNetworkType()

        // 根据不同网络类型返回对应的网络质量等级
        return when (networkType) {
            // The mapping is fixed per network type, and any type not listed here, including
            // unknown, counts as NORMAL.
            NetworkType.NETWORK_5G -> NetworkQuality.GOOD
            NetworkType.NETWORK_4G -> NetworkQuality.NORMAL
            NetworkType.NETWORK_3G -> NetworkQuality.POOR
            NetworkType.NETWORK_2G -> NetworkQuality.VERY_POOR
            NetworkType.NETWORK_WIFI -> NetworkQuality.EXCELLENT  // WiFi评估为优秀
            else -> NetworkQuality.NORMAL
        }
    }
}
