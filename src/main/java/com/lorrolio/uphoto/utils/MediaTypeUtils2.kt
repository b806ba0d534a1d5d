/*
 * Classifies a path as audio from the platform MIME map's entry for its extension; video detection
 * is handed to MediaFileUtils.
 */
package com.lorrolio.uphoto.utils

import android.webkit.MimeTypeMap
import app.media.MediaFileUtils

/**
 * 按文件扩展名判断媒体类型（H5 文件选择回传时区分音频与视频）
 */
object MediaTypeUtils2 {

    @JvmStatic
    fun isAudioFile(path: String?): Boolean {
        // A path with no dot gives an empty extension, whose MIME lookup is null, so the result is
        // false.
        val extension = (path ?: return false).substringAfterLast('.', "").lowercase()
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        return mimeType?.startsWith("audio/") == true
    }

    @JvmStatic
    fun isVideoFile(path: String?): Boolean = MediaFileUtils.isVideoFile(path)
}
