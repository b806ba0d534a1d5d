/*
 * Rescans a list of photos for a one-click upload type and keeps those that OtgOriginCache still
 * treats as uploadable. execute counts photo states for a log line and filters the list. onResult
 * takes that filtered list, clears the activity's one-click running flag, and then either shows a
 * toast for an empty result or passes the eligible photos, together with the full list, to
 * onEligiblePhotos. onError also clears the flag, so it is reset on both outcomes.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPathResolver
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.OtgOriginCache
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.CaptureDateUtils
import photostate.PhotoStateUtils
import upload.listener.TaskCallback

class DisconnectRecheckTask(
    private val list: List<UploadPhoto>,
    private val activity: OtgUploadActivity,
    private val type: OneClickUploadType
) : TaskCallback<List<UploadPhoto>> {
    override fun execute(): List<UploadPhoto> {
        // One timestamp is taken up front, so every photo is matched against the same moment.
        val now = CaptureDateUtils.now()
        // The origin index map is fetched once and reused for each photo's fallback lookup.
        val originIndex = PhotoEditPathResolver.getOriginIndexMap()
        var stateWait = 0
        var stateUp = 0
        var stateOk = 0
        var stateOther = 0
        // This pass only feeds the statistics in the log below and does not change the result. For
        // example, photos in state 3, an uploadable state and a success state give wait=1, up=1,
        // ok=1.
        for (p in list) {
            val s = activity.mCameraManager.getPhotoState(p)
            when {
                // state 3: already waiting for upload
                s == 3 -> stateWait++
                PhotoStateUtils.canUpload(s!!) -> stateUp++
                PhotoStateUtils.isSuccess(s) -> stateOk++
                else -> stateOther++
            }
        }
        // A photo is kept only if it is not flagged as over 200M, matches the type by capture
        // date, rating and protection status, and isOriginUploaded accepts its current state
        // together with the origin-index fallback result.
        val result = list.filter { photo ->
            if (photo.isThan200M) return@filter false
            if (!OtgOriginCache.matchesOneClickType(
                    type,
                    photo.captureDate,
                    photo.rating,
                    photo.protectionStatus,
                    now
                )
            ) {
                return@filter false
            }
            val s = activity.mCameraManager.getPhotoState(photo)
            OtgOriginCache.isOriginUploaded(
                s,
                PhotoEditPathResolver.isInOriginIndexFallback(photo, originIndex)
            )
        }
        KLog.info(
            "OtgDisconnect",
            "emptyEligible recheck thread=${Thread.currentThread().name} type=$type " +
                "photos=${list.size} rescued=${result.size} " +
                "stateStats={canUpload:$stateUp,waitUpload:$stateWait,success:$stateOk,other:$stateOther}"
        )
        return result
    }

    override fun onResult(rescued: List<UploadPhoto>?) {
        // The flag is cleared before the finishing check, so it is reset even when the activity is
        // closing and no UI is shown.
        activity.setOneClickRunning(false)
        if (activity.isFinishing) return
        // A null result is handled the same way as an empty one.
        val eligible = rescued ?: emptyList()
        if (eligible.isEmpty()) {
            // Types with a mark get a toast that names the type's label, and all other types get
            // the generic all-uploaded message.
            if (OtgOfflineText.hasMark(type)) {
                val typeLabel = activity.getString(OtgOfflineText.markLabelTextRes(type))
                activity.showToast(
                    activity.getString(OtgOfflineText.markScanEmptyToast, typeLabel)
                )
            } else {
                KLog.debug("照片都已上传完成")
                activity.showToast(activity.getString(OtgOfflineText.allUploadedToast))
            }
        } else {
            activity.onEligiblePhotos(type, eligible, list)
        }
    }

    override fun onError(e: Throwable) {
        activity.setOneClickRunning(false)
        KLog.warn("OtgDisconnect recheckDisconnectedOneKeyWithLocal: ${e.message}")
    }
}
