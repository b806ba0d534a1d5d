package com.lorrolio.uphoto.ui.activity.work.edit

import com.lorrolio.uphoto.ui.activity.work.edit.ReplaceUrlChecker.ReplaceJson

/**
 * Previous value compared with new value using trim() and String equals.
 */
object RemoteUrlChecker {

    /**
     * True only when the trimmed new value is an http(s) URL that differs from the trimmed old
     * one. Null and blank old values both count as empty.
     */
    fun isNewRemoteUrl(beforeUrl: String?, afterUrl: String?): Boolean {
        val before = beforeUrl?.trim().orEmpty()
        val after = afterUrl?.trim().orEmpty()
        if (after.isEmpty()) return false
        if (!after.startsWith("http://") && !after.startsWith("https://")) return false
        return after != before
    }

    /**
     * Whether a replace-json payload carries a remote http(s) URL.
     */
    fun isRemoteUrlData(code: Int, flag: Int?, data: String?): Boolean {
        if (code != 0) return false
        // Flag 1 rules out a remote URL whatever data holds.
        if (flag == 1) return false
        val url = data?.trim().orEmpty()
        return url.startsWith("http://") || url.startsWith("https://")
    }

    fun isRemoteReplaceJson(json: ReplaceJson): Boolean {
        return isRemoteUrlData(json.code, json.flag, json.data)
    }
}
