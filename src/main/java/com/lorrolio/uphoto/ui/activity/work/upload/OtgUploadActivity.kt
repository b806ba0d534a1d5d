package com.lorrolio.uphoto.ui.activity.work.upload

import android.view.View
import app.upload.callback.PhotoSizeListener
import app.upload.callback.ResultCallback
import app.upload.UploadPipeline
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.ui.dialog.ConfirmDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.OneClickUploadHelper
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DateUtils3
import camera.upload.UploadStatus
import upload.listener.TaskCallback

class OtgUploadActivity {

    /**
     * Background recheck for one-click upload. A photo is rescued only if it is not over 200M,
     * matches the one-click type for today's window, and needsOriginalUpload accepts its current
     * state and local-copy result.
     */
    class RescuedPhotosRecheck(
        private val photos: List<UploadPhoto>,
        private val activity: OtgUploadActivity,
        private val type: OneClickUploadType
    ) : TaskCallback<List<UploadPhoto>> {
        override fun doInBackground(): List<UploadPhoto> {
            val todayStartMs: Long = DateUtils3.getTodayStartMillis()
            // Edit files are scanned once per run, and the same map is reused for every photo in
            // both loops.
            val editMap: Map<Int, String> = PhotoEditPaths.scanEditFilesByHandler()
            var waitUploadCount = 0
            var canUploadCount = 0
            var successCount = 0
            var otherCount = 0
            // This loop only tallies states for the log line below. It does not change which
            // photos are rescued.
            for (p in photos) {
                val state: Int? = activity.mCameraManager.getPhotoState(p)
                // 3 = 等待上传
                if (state == 3) {
                    waitUploadCount++
                } else if (UploadStatus.canRetry(state!!)) {
                    canUploadCount++
                } else if (UploadStatus.isUploaded(state)) {
                    successCount++
                } else {
                    otherCount++
                }
            }
            val rescued: MutableList<UploadPhoto> = ArrayList()
            for (photo in photos) {
                if (!photo.isThan200M()&& OneClickUploadHelper.matchesOneClickType(
                        type, photo.getCaptureDate(), photo.getRating(), photo.getProtectionStatus(),
                        todayStartMs
                    )
                ) {
                    val state: Int = activity.mCameraManager.getPhotoState(photo)
                    // The boolean returned here is passed as hasLocal, so it must run before
                    // needsOriginalUpload.
                    val hasLocal = PhotoEditPaths.restoreOriginalPathFromCache(photo, editMap)
                    if (OneClickUploadHelper.needsOriginalUpload(state, hasLocal)) {
                        rescued.add(photo)
                    }
                }
            }
            val thread = Thread.currentThread().name
            val photoCount = photos.size
            val rescuedCount = rescued.size
            KLog.info(
                "OtgDisconnect",
                ("emptyEligible recheck thread=" + thread + " type=" + type + " photos=" + photoCount + " rescued=" + rescuedCount + " stateStats={canUpload:" + canUploadCount + ",waitUpload:" + waitUploadCount + ",success:" + successCount + ",other:" + otherCount + "}")
            )
            return rescued
        }

        override fun onResult(rescued: List<UploadPhoto>?) {
            // The camera busy flag is cleared before the finishing check, so it is reset even when
            // the activity is closing.
            setCameraBusy(activity, false)
            if (activity.isFinishing()) {
                return
            }
            val list = if (rescued != null) rescued else emptyList<UploadPhoto>()
            // With nothing rescued, no upload starts. Mark types get a toast naming the mark
            // label, and other types get the offline label toast.
            if (list.isEmpty()) {
                if (OtgOfflineText.isMarkType(type)) {
                    activity.showToast(
                        activity.getString(
                            OtgOfflineText.getMarkScanEmptyToastRes(),
                            activity.getString(OtgOfflineText.resolveMarkLabelRes(type))
                        )
                    )
                } else {
                    KLog.debug("照片都已上传完成")
                    activity.showToast(activity.getString(OtgOfflineText.getOfflineLabelRes()))
                }
                return
            }
            // Both the rescued subset and the full original photo list are passed on.
            OtgUploadActivity.onPhotosFiltered(activity, type, list, photos)
        }

        override fun onError(e: Throwable) {
            // Failure also releases the camera busy flag, but shows no toast.
            setCameraBusy(activity, false)
            KLog.error("OtgDisconnect recheckDisconnectedOneKeyWithLocal: " + e.message)
        }
    }

    class ConfirmDismissListener : ConfirmDialog.ConfirmDialogListener {
        override fun onConfirm(dialog: BaseCenterDialog) {
            dialog.dismiss()
        }
    }

    class CancelUploadDialogListener(
        private val reason: String,
        private val pipeline: UploadPipeline,
        private val activity: OtgUploadActivity
    ) : ConfirmDialog.ConfirmDialogListener {
        /**
         * Confirm cancels the upload. It drops the one-click start flag, hides the all-success
         * banner, stops the upload and refreshes the full list.
         */
        override fun onConfirm(dialog: BaseCenterDialog) {
            KLog.debug("取消: " + reason)
            KLog.debug("setOneClickUploadStart(false)")
            pipeline.setOneClickUploadStart(false)
            getViewBinding(activity).downloadAllSuccess.view.visibility = View.GONE
            activity.mCameraManager.stopUpload(false, true, false)
            if (OtgUploadActivity.getAllList(activity) != null) {
                getAllList(activity)!!.onPhotoChanged(null)
            }
        }

        /**
         * Choosing to continue resets the start flag and then re-dispatches the pipeline's current
         * one-click type.
         */
        override fun onCancel(dialog: BaseCenterDialog) {
            KLog.debug("继续: " + reason)
            pipeline.setOneClickUploadStart(false)
            dispatchHandleOneUploadClick(activity, pipeline.oneClickUploadType, false)
        }
    }

    class CloseDialogListener : ConfirmDialog.ConfirmDialogListener {
        override fun onConfirm(dialog: BaseCenterDialog) {
            dialog.dismiss()
        }
    }

    /**
     * Re-reads each index from the camera manager. A photo survives only if its info is non-null
     * and restoreOriginalPathFromCache returns true for it. popupCount is the count the popup
     * showed, and it is used only for logging.
     */
    class OneKeyRecheckTask(
        private val indices: List<Int>,
        private val popupCount: Int,
        private val activity: OtgUploadActivity
    ) : TaskCallback<List<UploadPhoto>> {
        override fun doInBackground(): List<UploadPhoto> {
            val editMap: Map<Int, String> = PhotoEditPaths.scanEditFilesByHandler()
            val alive: MutableList<UploadPhoto> = ArrayList()
            for (index in indices) {
                val candidate = activity.mCameraManager.getPhotoInfo(index)
                val current: UploadPhoto? =
                    if (candidate != null && PhotoEditPaths.restoreOriginalPathFromCache(
                            candidate,
                            editMap
                        )
                    ) candidate else null
                if (current != null) {
                    alive.add(current)
                }
            }
            KLog.debug(
                "OtgDisconnect",
                "oneKeyRecheck thread=" + Thread.currentThread().name + " popup=" + popupCount + " alive=" + alive.size
            )
            return alive
        }

        override fun onResult(alive: List<UploadPhoto>?) {
            if (activity.isFinishing()) {
                return
            }
            // A null result is treated like an empty one, and both show the cache-expired toast.
            val list = if (alive != null) alive else emptyList<UploadPhoto>()
            if (list.isEmpty()) {
                activity.showToast(activity.getString(OtgOfflineText.getCacheExpiredToastRes()))
                return
            }
            // Reserved handles are cleared before this batch's handles are added, so the reserved
            // set holds only these photos.
            activity.mCameraManager.setSkipWaitingPhotos(false)
            activity.mCameraManager.clearReservedHandles()
            val toEnqueue: MutableList<UploadPhoto> = ArrayList()
            for (p in list) {
                // Every photo is tagged with the current page number and selected count, and
                // marked as a one-click upload.
                p.setLiveAlbumId(OtgUploadActivity.getPageNo(activity), OtgUploadActivity.getSelectedCount(activity)).setOneClickUpload(true)
                activity.mCameraManager.addReservedHandle(p.getHandler())
                activity.markPhotoUploading(p, false)
                toEnqueue.add(p)
            }
            if (!toEnqueue.isEmpty()) {
                activity.mCameraManager.setOneClickUploadStart(true)
                if (OtgUploadActivity.getAllList(activity) != null) {
                    getAllList(activity)!!.updatePhoto(null, true)
                }
                if (OtgUploadActivity.getUnUploadFragment(activity) != null) {
                    getUnUploadFragment(activity)!!.onPhotosAdded(toEnqueue)
                }
                if (OtgUploadActivity.getUploadingFragment(activity) != null) {
                    getUploadingFragment(activity)!!.onPhotosRemoved(toEnqueue)
                }
                // When some photos expired, for example popup=10 and alive=7, the 7 are still
                // enqueued and only a warning is logged.
                if (toEnqueue.size < popupCount) {
                    KLog.warn("OtgDisconnect", "partial enqueue popup=" + popupCount + " actual=" + toEnqueue.size)
                }
            }
        }

        override fun onError(e: Throwable) {
            KLog.error("OtgDisconnect startLocalOneKey: " + e.message)
        }
    }

    class ClearUploadStatusCallback(
        private val pipeline: UploadPipeline,
        private val activity: OtgUploadActivity
    ) : ResultCallback {
        /**
         * Photos are cleared by name first, then the full list is cleared. The toast shows at
         * once, without waiting for the list clear to complete.
         */
        override fun onSuccess() {
            pipeline.clearPhotoByName()
            if (OtgUploadActivity.getAllList(activity) != null) {
                getAllList(activity)!!.clearPhotos(
                    false,
                    ClearUploadStatusCompleteListener(activity)
                )
            }
            activity.showToast("已清空上传状态")
        }

        override fun onError(throwable: Throwable) {
            KLog.error("删除失败：" + throwable.message)
        }

        class ClearUploadStatusCompleteListener(private val activity: OtgUploadActivity) :
            PhotoSizeListener {
            /**
             * Refreshes run only after the list clear reports completion.
             */
            override fun onComplete() {
                if (OtgUploadActivity.getAllList(activity) != null) {
                    getAllList(activity)!!.onRefresh()
                }
                if (OtgUploadActivity.getUnUploadFragment(activity) != null) {
                    getUnUploadFragment(activity)!!.onUploadStopped(false)
                }
            }
        }
    }

    class ClearUploadRecordsListener(private val activity: OtgUploadActivity) :
        PhotoSizeListener {
        override fun onComplete() {
            KLog.debug("清空已上传记录")
            dispatchScheduleOtgPhotoNum(activity)
        }
    }

    class NoopDialogListener : ConfirmDialog.ConfirmDialogListener {
        override fun onConfirm(dialog: BaseCenterDialog) {
        }
    }

    class IgnoreDialogListener : ConfirmDialog.ConfirmDialogListener {
        override fun onConfirm(dialog: BaseCenterDialog) {
        }
    }

    class ViewLargeDeleteSuccessListener(
        private val photo: UploadPhoto,
        private val activity: OtgUploadActivity
    ) :
        PhotoSizeListener {
        /**
         * After a delete, the OTG photo count is rescheduled.
         */
        override fun onComplete() {
            KLog.info("已上传列查看大图删除删除" + photo.getImageName() + "成功")
            dispatchScheduleOtgPhotoNum(activity)
        }
    }

    class ViewLargeDeleteFailedListener(
        private val photo: UploadPhoto,
        private val activity: OtgUploadActivity
    ) :
        PhotoSizeListener {
        override fun onComplete() {
            KLog.info("失败列表查看大图删除删除" + photo.getImageName() + "成功")
            dispatchScheduleOtgPhotoNum(activity)
        }
    }
}
