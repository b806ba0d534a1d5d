/*
 * Classifies replacement responses and URLs. A value counts only if it is an http or https URL
 * after trimming.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

object ReplaceUrlChecker {

    data class ReplaceJson(
        val code: Int = -1,
        val flag: Int? = null,
        val msg: String? = null,
        val data: String? = null
    )

    fun isNewHttpUrl(beforeUrl: String?, afterUrl: String?): Boolean {
        val before = beforeUrl?.trim().orEmpty()
        val after = afterUrl?.trim().orEmpty()
        /**
         * Null or blank input is treated as empty. An unchanged URL is not new.
         */
        if (after.isEmpty()) return false
        if (!after.startsWith("http://") && !after.startsWith("https://")) return false
        return after != before
    }

    fun isHttpReplaceData(code: Int, flag: Int?, data: String?): Boolean {
        if (code != 0) return false
        // A code of 0 with flag 1 is rejected even when the data holds an http URL.
        if (flag == 1) return false
        val trimmed = data?.trim().orEmpty()
        return trimmed.startsWith("http://") || trimmed.startsWith("https://")
    }

    fun isHttpReplaceJson(json: ReplaceJson): Boolean =
        isHttpReplaceData(json.code, json.flag, json.data)
}
