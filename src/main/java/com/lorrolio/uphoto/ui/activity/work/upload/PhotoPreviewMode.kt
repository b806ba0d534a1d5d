/*
 * Maps stored integer values to preview modes; from returns SUCCESS_FAILED for any value without a
 * matching entry, so from(5) gives SUCCESS_FAILED.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

/**
 * 照片预览模式
 */
enum class PhotoPreviewMode(val value: Int) {
    /** 上传成功 / 上传失败 */
    SUCCESS_FAILED(0),

    /** 上传队列 */
    UPLOAD_QUEUE(1),

    /** OTG 预览模式 */
    OTG(2);

    companion object {
        @JvmStatic
        fun from(value: Int): PhotoPreviewMode =
            entries.firstOrNull { it.value == value } ?: SUCCESS_FAILED
    }
}
