/*
 * Tracks upload outcomes to choose a target level from 1 to 6, where 0 means stopped. onSuccess
 * and onFailure append to a sliding window of the last 20 samples. Failures can lower the level at
 * once, with a 3 s downgrade cooldown. The first success after probing sets the level directly,
 * and later successes try a one-step upgrade. start acts only while the level is 0, which stop
 * sets. start, stop, onFailure, onSuccess and getLevel synchronize on the instance.
 */
package app.media

class BandwidthEstimator(private val clockMs: () -> Long = { System.currentTimeMillis() }) {

    companion object {

        const val LEVEL_MIN = 1  // 运行时最低等级
        const val LEVEL_MAX = 6  // 最高等级
        const val LEVEL2_SPEED = 800L * 1024  // 800 KB/s
        const val LEVEL3_SPEED = 1500L * 1024  // 1500 KB/s = 1.5 MB/s
        const val UPGRADE_COOLDOWN_MS = 10000L  // 升级冷却时间 10 秒
        const val SUCCESS_RATIO_THRESHOLD = 0.9  //到下一档的最低成功率 90%
        const val MIN_SAMPLES_FOR_UPGRADE = 3   // 升级所需最少采样数

        /**
         * A failure ratio of 0.4 or more (2 of 5) over the last 5 samples forces a two-level drop,
         * and 2 failures in a row force a one-level drop.
         */
        const val DOWNGRADE_WINDOW = 5
        const val FAILURE_RATIO_THRESHOLD = 0.4
        const val DROP_STREAK = 2
        const val DOWNGRADE_COOLDOWN_MS = 3_000L

        const val MAX_SAMPLE_WINDOW = 20

        /** 从当前等级升到下一档所需的平均速度（字节/秒）。 */
        fun getChunkSize(current: Int): Long = when (current) {
            // Levels 1 to 3 have their own thresholds, and any other level needs 600 KB/s. For
            // example, at level 2 maybeUpgrade needs a weighted speed of at least 409,600 B/s.
            1 -> 300L * 1024
            2 -> 400L * 1024
            3 -> 500L * 1024
            else -> 600L * 1024
        }
    }
    // These three deques are parallel: index i in each describes the same sample, so they change
    // together only through recordSample and clearHistory.
    private val successHistory = ArrayDeque<Boolean>()
    private val bytesHistory = ArrayDeque<Long>()
    private val timeHistory = ArrayDeque<Long>()
    private var consecutiveFailures = 0
    // Only upgrades and the first probe set this, not downgrades; a value of 0 means no upgrade
    // cooldown applies.
    private var lastLevelChangeMs = 0L
    private var lastDowngradeMs = 0L
    @Volatile
    private var level = LEVEL_MIN
    private var probing = true
    private fun recordSample(success: Boolean, totalBytes: Long, totalTimeMs: Long) {
        successHistory.addLast(success)
        bytesHistory.addLast(totalBytes)
        timeHistory.addLast(totalTimeMs)
        while (successHistory.size > MAX_SAMPLE_WINDOW) {
            successHistory.removeFirst()
            bytesHistory.removeFirst()
            timeHistory.removeFirst()
        }
    }

    /** 降档：冷却期内不重复降档，最低降到 LEVEL_MIN。 */
    private fun decreaseLevel(drop: Int) {
        val now = clockMs()
        // A request within 3 s of the last downgrade is dropped, not deferred. The first downgrade
        // after start or stop always passes because the timestamp is 0.
        if (lastDowngradeMs > 0L && now - lastDowngradeMs < DOWNGRADE_COOLDOWN_MS) return
        val target = (level - drop).coerceAtLeast(LEVEL_MIN)
        if (target < level) {
            level = target
            lastDowngradeMs = now
        }
    }

    private fun clearHistory() {
        successHistory.clear()
        bytesHistory.clear()
        timeHistory.clear()
    }

    /** 启动：从最低档保守起步，并探测一次真实网络速度。 */
    @Synchronized
    fun start() {
        if (level != 0) return
        level = LEVEL_MIN
        consecutiveFailures = 0
        probing = true
        lastLevelChangeMs = 0L
        lastDowngradeMs = 0L
        clearHistory()
    }

    /** 停止或暂停：等级归零，下一次启动重新保守起步。 */
    @Synchronized
    fun stop() {
        if (level == 0) return
        level = 0
        consecutiveFailures = 0
        probing = true
        lastLevelChangeMs = 0L
        lastDowngradeMs = 0L
    }

    /**
     * 记录一次上传失败：
     * - 连续失败直接降档。
     * - 滑动窗口失败率过高时再降一档。
     */
    @Synchronized
    fun onFailure() {
        if (level == 0) return
        // A failure is stored with zero bytes and time, which weightedSpeed skips but both ratios
        // count.
        recordSample(false, 0, 0)
        consecutiveFailures++
        var drop = 0
        // Example: a second failure in a row gives a drop of 1. If 2 of the last 5 samples failed,
        // the 0.4 ratio raises the drop to 2, so level 4 falls to 2 unless a downgrade happened in
        // the last 3 s.
        if (consecutiveFailures >= DROP_STREAK) {
            drop = maxOf(drop, DROP_STREAK - 1)
        }
        if (successHistory.size >= DOWNGRADE_WINDOW) {
            val failureRatio = failureRatio(DOWNGRADE_WINDOW)
            if (failureRatio >= FAILURE_RATIO_THRESHOLD) drop = maxOf(drop, 2)
        }
        if (drop > 0) {
            decreaseLevel(drop)
        }
    }

    /**
     * 记录一次上传成功的"字节/耗时"样本并更新等级：
     * 首次探测按单次速度定到 1~3 档，之后按平均速度逐级升档。
     */

    @Synchronized
    fun onSuccess(totalBytes: Long, totalTimeMs: Long) {
        if (level == 0) return
        recordSample(true, totalBytes, totalTimeMs)
        consecutiveFailures = 0
        val speed = speedOf(totalBytes, totalTimeMs)

        // Example: 2,048,000 bytes in 1000 ms is 2,048,000 B/s, which is at least 1,536,000, so
        // the level jumps to 3. Below 819,200 B/s it stays at 1 and no cooldown starts.
        if (probing && level == LEVEL_MIN) {
            probing = false
            val target = when {
                speed >= LEVEL3_SPEED -> 3
                speed >= LEVEL2_SPEED -> 2
                else -> 1
            }
            if (target > level) {
                level = target
                lastLevelChangeMs = clockMs()
            }
            return
        }
        probing = false
        maybeUpgrade()
    }

    /** 加权平均速度（字节/秒）。 */
    fun weightedSpeed(): Long {
        // Bytes and time over the successful positive samples are summed and divided once, so
        // larger transfers weigh more. Example: 307,200 B in 500 ms plus 614,400 B in 1500 ms
        // gives 921,600 * 1000 / 2000 = 460,800 B/s.
        val n = successHistory.size
        var totalBytes = 0L
        var totalTime = 0L
        for (i in 0 until n) {
            if (!successHistory[i]) continue
            val b = bytesHistory[i]
            val t = timeHistory[i]
            if (b > 0 && t > 0) {
                totalBytes += b
                totalTime += t
            }
        }
        return if (totalTime == 0L) 0L else totalBytes * 1000 / totalTime
    }

    /** [0,1] 最近 N 次失败率。 */
    fun failureRatio(window: Int): Double {
        if (successHistory.isEmpty()) return 0.0
        val w = successHistory.takeLast(window)
        if (w.isEmpty()) return 0.0
        return w.count { !it }.toDouble() / w.size
    }

    /** [0,1] 整体成功率。 */
    fun successRatio(): Double {
        if (successHistory.isEmpty()) return 1.0
        return successHistory.count { it }.toDouble() / successHistory.size
    }

    /** 单次速度换算（字节/秒）。 */
    fun speedOf(totalBytes: Long, totalTimeMs: Long): Long =
        if (totalBytes <= 0 || totalTimeMs <= 0) 0L else totalBytes * 1000 / totalTimeMs

    /** 当前目标等级（0~6）。 */
    @Synchronized
    fun getLevel(): Int = level

    /**  等级提升逻辑：冷却 + 成功率 + 速度三重校验。*/
    private fun maybeUpgrade() {
        // Each call raises the level by at most one. It refuses within 10 s of the last upgrade or
        // probe, with fewer than 3 samples, or with a success ratio under 0.9. It also refuses
        // when the weighted speed is below getChunkSize(level).
        if (level >= LEVEL_MAX) return
        val now = clockMs()
        if (lastLevelChangeMs > 0L && now - lastLevelChangeMs < UPGRADE_COOLDOWN_MS) return
        if (successHistory.size < MIN_SAMPLES_FOR_UPGRADE) return
        if (successRatio() < SUCCESS_RATIO_THRESHOLD) return
        val speed = weightedSpeed()
        val threshold = getChunkSize(level)
        if (speed >= threshold) {
            level = (level + 1).coerceAtMost(LEVEL_MAX)
            lastLevelChangeMs = now
        }
    }

}
