/*
 * Partitions the selected photos for one-click upload while the camera is connected, then applies
 * the result to the camera manager and the upload views. execute sorts the photos and checks each
 * one's recorded state, date range and size. It splits them into photos ready to upload, handlers
 * that still need downloading, and every handler to track, writing state 3 or 1 through
 * putPhotoByName. onSuccess either ends early when nothing is tracked, or starts one-click
 * uploading and registers the handles. It then queues the photos and posts a refresh of three
 * lists.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import android.view.View
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import camera.upload.UploadStatus
import upload.listener.TaskCallback

class OneKeyPartitionTask(
    private val photos: ArrayList<UploadPhoto>,
    private val activity: OtgUploadActivity,
    private val type: OneClickUploadType,
    private val todayStart: Long,
) : TaskCallback<OtgUploadActivity.ConnectedOneClickPartition> {

    override fun execute(): OtgUploadActivity.ConnectedOneClickPartition {
        val t0 = System.currentTimeMillis()
        val nameIndex = PhotoEditPaths.scanEditFilesByHandler()
        // Sorting in place fixes the order of both the ready list and the insertion-ordered
        // handler sets.
        photos.sort()
        val alreadyReady = ArrayList<UploadPhoto>()
        val downloadSet = LinkedHashSet<Int>()
        val trackingSet = LinkedHashSet<Int>()
        for (photo in photos) {
            val existState = OtgUploadActivity.getCameraManager(activity).getPhotoStateByName(photo)
            // Photos already in state 3 are taken from the camera manager's copy
            if (existState != null && existState == 3) {
                val cached = OtgUploadActivity.getCameraManager(activity).getPhotoInfo(photo.handler)
                if (cached != null) {
                    alreadyReady.add(cached)
                    trackingSet.add(cached.handler)
                }
                continue
            }
            // Photos whose recorded state UploadStatus.canRetry rejects are skipped.
            if (!UploadStatus.canRetry(existState!!)) continue
            // PHOTOS_SOME_TIME and PHOTOS_ALL accept any date. PHOTOS_TODAY needs captureDate
            // strictly greater than todayStart, so a photo stamped exactly at todayStart is left
            // out. Any other type accepts nothing.
            val inRange = type == OneClickUploadType.PHOTOS_SOME_TIME ||
                (type == OneClickUploadType.PHOTOS_TODAY && photo.captureDate > todayStart) ||
                type == OneClickUploadType.PHOTOS_ALL
            if (!inRange || photo.isThan200M) continue
            // Tracked handlers include both ready and to-download photos. For example, 2 restored
            // and 3 unrestored photos give track=5.
            trackingSet.add(photo.handler)
            // A restored original path means the file is available: state 3 and the ready list.
            // Otherwise the photo gets state 1 and its handler goes to the download set.
            if (PhotoEditPaths.restoreOriginalPath(photo, nameIndex)) {
                photo.setLiveAlbumId(OtgUploadActivity.getPageNo(activity), OtgUploadActivity.getSelectedCount(activity))
                    .setOneClickUpload(true)
                    .setPhotoState(3)
                OtgUploadActivity.getCameraManager(activity).putPhotoByName(photo)
                alreadyReady.add(photo)
            } else {
                photo.setLiveAlbumId(OtgUploadActivity.getPageNo(activity), OtgUploadActivity.getSelectedCount(activity))
                    .setOneClickUpload(true)
                    .setPhotoState(1)
                OtgUploadActivity.getCameraManager(activity).putPhotoByName(photo)
                downloadSet.add(photo.handler)
            }
        }
        // The timing covers the index scan, the sort and the whole classification loop.
        val ioMs = System.currentTimeMillis() - t0
        KLog.debug(
            "一键分区完成 ioMs=$ioMs index=${nameIndex.size} alreadyReady=${alreadyReady.size} download=${downloadSet.size} track=${trackingSet.size}",
        )
        return OtgUploadActivity.ConnectedOneClickPartition(alreadyReady, downloadSet, trackingSet)
    }

    override fun onSuccess(partition: OtgUploadActivity.ConnectedOneClickPartition?) {
        if (partition == null) return
        val alreadyReady = partition.waitUploadList
        val downloadSet = partition.downloadHandlerSet
        val trackingSet = partition.trackingHandlerSet
        // With nothing tracked, the selection change is still reported. The completion toast
        // appears and the one-click flag is cleared only when the manager has no sorted photos and
        // no pending secondary photos.
        if (trackingSet.isEmpty()) {
            OtgUploadActivity.onSelectionChanged(activity)
            if (OtgUploadActivity.getCameraManager(activity).hasNoSortedPhotos()) {
                if (!OtgUploadActivity.getCameraManager(activity).hasPendingSecondaryPhotos()) {
                    OtgUploadActivity.getViewBinding(activity).downloadAllSuccess.view.visibility = View.GONE
                    KLog.debug("照片都已上传完成")
                    activity.showMessage("照片都已上传完成")
                    OtgUploadActivity.getCameraManager(activity).setOneClickUploading(false)
                }
            }
            return
        }
        OtgUploadActivity.dispatchSelectTrack(activity, trackingSet.size)
        KLog.debug("setOneClickUploadStart(true)")
        OtgUploadActivity.getCameraManager(activity).setOneClickUploading(true)
        OtgUploadActivity.getCameraManager(activity).setSkipWaitingPhotos(false)
        // A copy is needed because alreadyReady is the partition's own list, cleared below and
        // refilled for the refresh.
        val stagedFastPhotos = ArrayList(alreadyReady)
        KLog.debug(
            "downloadSet.size = ${downloadSet.size}, alreadyReady.size = ${alreadyReady.size}, track=${trackingSet.size}",
        )
        // When no download is needed, one-click upload starts at once and the download-complete
        // view is shown; otherwise that view stays hidden.
        if (downloadSet.isEmpty()) {
            OtgUploadActivity.getViewBinding(activity).downloadAllSuccess.view.visibility = View.VISIBLE
            OtgUploadActivity.getCameraManager(activity).tryStartOneClick()
        } else {
            OtgUploadActivity.getViewBinding(activity).downloadAllSuccess.view.visibility = View.GONE
        }
        // The list is rebuilt as staged photos followed by download photos the manager knows. For
        // example, 2 ready plus 3 downloads with one unknown handler yields 4 entries.
        alreadyReady.clear()
        OtgUploadActivity.getCameraManager(activity).addAllPendingUploadHandles(downloadSet)
        OtgUploadActivity.getCameraManager(activity).addAllReservedHandles(trackingSet)
        if (stagedFastPhotos.isNotEmpty()) {
            PhotoEditPipeline.enqueueBatch(stagedFastPhotos)
            alreadyReady.addAll(stagedFastPhotos)
        }
        // A download handler without cached photo info is skipped. Otherwise its lock is removed
        // before it is queued as a secondary photo.
        for (handler in downloadSet) {
            val cached = OtgUploadActivity.getCameraManager(activity).getPhotoInfo(handler) ?: continue
            OtgUploadActivity.getCameraManager(activity).removeLockedHandle(cached.handler)
            OtgUploadActivity.getCameraManager(activity).enqueueSecondaryPhoto(cached)
            alreadyReady.add(cached)
        }
        // Posting to the root view runs the refresh on that view's message queue, after this
        // callback returns.
        OtgUploadActivity.getViewBinding(activity).root.post { refreshUploadState(activity, alreadyReady) }
    }

    companion object {
        /**
         * Refreshes the all-photos list and stops the un-uploaded fragment's upload. It then
         * removes the given photos from the uploading fragment.
         */
        private fun refreshUploadState(
            activity: OtgUploadActivity,
            waitUploadList: MutableList<UploadPhoto>,
        ) {
            OtgUploadActivity.getAllList(activity)?.onPhotoChanged(null)
            OtgUploadActivity.getUnUploadFragment(activity)?.onUploadStopped(false)
            OtgUploadActivity.getUploadingFragment(activity)?.onPhotosRemoved(waitUploadList)
        }
    }
}
