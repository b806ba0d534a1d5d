/*
 * Lists where the photos for a batch apply of edit parameters come from.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

/**
 * 修图参数批量应用的图片来源。
 */
enum class BatchApplySourceMode {
    OTG_CAMERA,
    FTP_ALL,
    SD_CARD,
    LOCAL_LAST_PICK
}
