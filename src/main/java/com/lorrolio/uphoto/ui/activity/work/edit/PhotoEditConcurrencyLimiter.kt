/*
 * Maps the device's available memory, as reported by ActivityManager, to a photo-edit concurrency
 * of 1, 2 or 3. The result is recomputed on every call.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.app.ActivityManager
import android.content.Context
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

/**
 * 根据系统可用内存计算修图并发数。
 */
object PhotoEditConcurrencyLimiter {

    const val TAG = "PhotoEditConcurrency"
    @Volatile
    var cachedConcurrency: Int = -1

    fun computeConcurrency(context: Context): Int {
        return runCatching {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val memoryInfo = ActivityManager.MemoryInfo()
            manager.getMemoryInfo(memoryInfo)
            val availableMb = memoryInfo.availMem / (1024 * 1024)
            // Example: 650 MB available and no low-memory flag gives 2. The low-memory flag forces
            // 1 whatever the size.
            val concurrency = when {
                memoryInfo.lowMemory || availableMb < 400 -> 1
                availableMb < 800 -> 2
                else -> 3
            }
            // cachedConcurrency starts at -1, so the first call always logs; after that, a log
            // line is written only when the value changes.
            if (concurrency != cachedConcurrency) {
                cachedConcurrency = concurrency
                KLog.debug(TAG, "availMb=$availableMb lowMemory=${memoryInfo.lowMemory} concurrency=$concurrency")
            }
            concurrency
        }.getOrElse {
            1
        }
    }
}
