/*
 * Counts which selected photos are cached and which are not, then shows a disconnect dialog built
 * from those counts. execute makes one OneClickCandidate per photo from its handler, a state check
 * through the fragment's cameraManager and an origin-index lookup, and hands the list to
 * OtgOriginCache.summarizeSelection. onSuccess and onError act only while the fragment is still
 * added. Confirming the dialog passes the partition and the original photos to
 * handleUploadPartStatic.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPathResolver
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.OtgOriginCache
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.log.OtgOfflineDialogs
import upload.listener.TaskCallback
import photostate.PhotoStateUtils

/**
 * 多选上传前的后台切分。
 */
class PhotoPartitionTask(
    private val photos: List<UploadPhoto>,
    private val fragment: BaseOtgUploadFragment,
) : TaskCallback<OtgOriginCache.SelectionPartition> {

    override fun execute(): OtgOriginCache.SelectionPartition {
        // The origin index map is read once and reused for every photo's lookup rather than
        // fetched per photo.
        val originIndex = PhotoEditPathResolver.getOriginIndexMap()
        val candidates = ArrayList<OtgOriginCache.OneClickCandidate>(photos.size)
        for (photo in photos) {
            val photoId = photo.handler
            // A handler of 0 skips the state lookup and counts as not cached in the database, but
            // the photo still gets a candidate carrying id 0.
            val inDb = if (photoId != 0) {
                PhotoStateUtils.isCachedState(fragment.cameraManager.getPhotoState(photo).toInt())
            } else false
            val inIndex = PhotoEditPathResolver.isInOriginIndexFallback(photo, originIndex)
            candidates.add(OtgOriginCache.OneClickCandidate(photoId, inDb, inIndex))
        }
        val partition = OtgOriginCache.summarizeSelection(candidates)
        KLog.info("OtgDisconnect", "multiPartition thread=${Thread.currentThread().name} size=${photos.size} total=${partition.totalCount} cached=${partition.cachedSize} uncached=${partition.uncachedSize}")
        return partition
    }

    override fun onSuccess(part: OtgOriginCache.SelectionPartition?) {
        // A null result or a detached fragment ends here silently, because the steps below use the
        // fragment's activity and resources.
        if (part == null || !fragment.isAdded) return
        // A zero total is treated as everything already uploaded, so a toast is shown instead of
        // any dialog.
        if (part.totalCount == 0) {
            KLog.info("照片都已上传完成")
            fragment.toast(fragment.getString(OtgOfflineText.getAllUploadedToast()))
            return
        }
        val spec = OtgOfflineText.buildMultiDisconnectDialog(fragment.getAttachActivity(), part)
        KLog.info("OtgDisconnect", "show ${spec.dialogKey} total=${part.totalCount} cached=${part.cachedSize} uncached=${part.uncachedSize}")
        // KNOW only informs the user. Only CONFIRM can start the partial upload, through its
        // onConfirm lambda.
        when (spec.dialogForm) {
            OtgOfflineText.DialogForm.KNOW -> {
                OtgOfflineDialogs.showKnow(fragment.getAttachActivity(), spec.titleRes, spec.messageText)
            }
            OtgOfflineText.DialogForm.CONFIRM -> {
                // 确认按钮文字使用默认值
                OtgOfflineDialogs.showConfirm(
                    activity = fragment.getAttachActivity(),
                    titleRes = spec.titleRes,
                    messageText = spec.messageText,
                    onConfirm = { BaseOtgUploadFragment.handleUploadPartStatic(fragment, part, photos) },
                    onCancel = { KLog.info("OtgDisconnect", "cancel ${spec.dialogKey}") },
                )
            }
        }
    }

    /**
     * Any failure while partitioning ends in the cache-expired toast, shown only while the
     * fragment is still added, and no dialog.
     */
    override fun onError(e: Throwable) {
        KLog.error("OtgDisconnect", "multiPartition: ${e.message}")
        if (!fragment.isAdded) return
        fragment.toast(fragment.getString(OtgOfflineText.getCacheExpiredToast()))
    }
}
