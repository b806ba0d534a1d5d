package com.lorrolio.uphoto.upload.utils.log.kotlinlog

/**
 * Finds where the logger's own frames end in a stack trace, so that a log line can name the
 * file, line and method of the code that called it.
 */
object LogStackUtils {

    private val LOGGER_CLASSES = setOf(KLog::class.java.name, "com.lorrolio.uphoto.upload.utils.log.kotlinlog.LogExtensionsKtKt")

    /**
     * Index of the last logger frame (KLog or its extension functions) in [trace]; the caller's
     * frame is the next one. Frames of Thread.getStackTrace before the logger are skipped too.
     */
    @JvmStatic
    fun getStackOffset(trace: Array<StackTraceElement>): Int {
        var last = -1
        for (i in trace.indices) {
            if (trace[i].className in LOGGER_CLASSES) {
                last = i
            }
        }
        return if (last < 0) 0 else minOf(last, trace.size - 2)
    }
}
