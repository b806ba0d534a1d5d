/*
 * Partitions a photo list for a one-click upload and then starts the upload from that partition.
 * execute sorts the list and walks it. Photos already in state 3 are looked up and counted as
 * ready. Uploadable photos within the type's range are tagged with the live album and queued,
 * either as ready in state 3 when the origin index has their original, or for download in state 1.
 * Every handled photo's handler is tracked. onResult passes the tracked and download handler sets
 * to the camera manager, batch-enqueues the ready photos and runs OneClickEnqueueCallback through
 * ActivityRunner.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import android.view.View
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPathResolver
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import photostate.PhotoStateUtils
import app.photofiles.ActivityRunner
import upload.listener.TaskCallback

class OneClickTask(
    private val list: ArrayList<UploadPhoto>,
    private val activity: OtgUploadActivity,
    private val type: OneClickUploadType,
    private val dayStart: Long
) : TaskCallback<OtgUploadActivity.ConnectedOneClickPartition> {
    override fun execute(): OtgUploadActivity.ConnectedOneClickPartition {
        val t0 = System.currentTimeMillis()
        val originIndex = PhotoEditPathResolver.getOriginIndexMap()
        // Sorting uses UploadPhoto's natural order, so photos are visited and queued in that
        // order.
        list.sort()
        val alreadyReady = ArrayList<UploadPhoto>()
        // Linked sets drop duplicate handlers and keep them in the order first seen.
        val downloadSet = LinkedHashSet<Int>()
        val trackSet = LinkedHashSet<Int>()
        for (photo in list) {
            val state = activity.mCameraManager.getPhotoState(photo)
            // state 3: already waiting for upload
            if (state == 3) {
                // The ready entry is the manager's own instance, found by handler, not the listed
                // photo. If none is found, the photo is skipped entirely.
                val waiting = activity.mCameraManager.findPhotoByHandler(photo.handler)
                if (waiting != null) {
                    alreadyReady.add(waiting)
                    trackSet.add(waiting.handler)
                }
                continue
            }
            if (!PhotoStateUtils.canUpload(state!!)) continue
            // Only PHOTOS_TODAY filters here. The capture date must be strictly after dayStart, so
            // a photo taken exactly at dayStart is left out.
            val inRange = when (type) {
                OneClickUploadType.PHOTOS_SOME_TIME -> true
                OneClickUploadType.PHOTOS_TODAY -> photo.captureDate > dayStart
                OneClickUploadType.PHOTOS_ALL -> true
                else -> type == OneClickUploadType.PHOTOS_ALL
            }
            if (!inRange || photo.isThan200M) continue

            trackSet.add(photo.handler)
            // A photo whose original is found through the origin index needs no download and goes
            // straight to state 3.
            if (PhotoEditPathResolver.isInOriginIndexFallback(photo, originIndex)) {
                photo.setLiveAlbumId(activity.liveId, activity.photoNum)
                    .setOneClickUpload(true)
                    .setPhotoState(3)
                activity.mCameraManager.enqueuePhoto(photo)
                alreadyReady.add(photo)
            } else {
                // state 1: has to be downloaded first
                photo.setLiveAlbumId(activity.liveId, activity.photoNum)
                    .setOneClickUpload(true)
                    .setPhotoState(1)
                activity.mCameraManager.enqueuePhoto(photo)
                downloadSet.add(photo.handler)
            }
        }
        KLog.debug(
            "一键分区完成 ioMs=${System.currentTimeMillis() - t0} index=${originIndex.size} " +
                "alreadyReady=${alreadyReady.size} download=${downloadSet.size} track=${trackSet.size}"
        )
        return OtgUploadActivity.ConnectedOneClickPartition(alreadyReady, downloadSet, trackSet)
    }

    override fun onResult(part: OtgUploadActivity.ConnectedOneClickPartition?) {
        // A null partition means there is nothing to start.
        part ?: return
        val alreadyReady = part.waitUploadList
        val downloadSet = part.downloadHandlerIds
        val trackSet = part.trackingHandlerIds

        // An empty tracking set means nothing was queued. In that case the only action is to close
        // an active session that is fully uploaded, with a toast.
        if (trackSet.isNotEmpty()) {
            KLog.debug("setOneClickUploadStart(true)")
            activity.mCameraManager.setOneClickUploadStart(true)
            activity.mCameraManager.setUploadDownloadEnabled(false)
            // The ready list is copied before it is cleared. It is refilled from the copy only
            // after the batch enqueue, and both lists and the download set are then handed to the
            // callback.
            val onceList = ArrayList(alreadyReady)
            KLog.debug("downloadSet.size = ${downloadSet.size}, alreadyReady.size = ${onceList.size}, track=${trackSet.size}")
            // When nothing needs downloading, the all-downloaded banner is shown and the manager
            // is told that all downloads are done.
            if (downloadSet.isEmpty()) {
                activity.binding.downloadAllSuccess.view.visibility = View.VISIBLE
                activity.mCameraManager.notifyAllDownloaded()
            } else {
                activity.binding.downloadAllSuccess.view.visibility = View.GONE
            }
            alreadyReady.clear()
            activity.mCameraManager.setDownloadHandlers(downloadSet)
            activity.mCameraManager.setTrackingHandlers(trackSet)

            val enqT0 = System.currentTimeMillis()
            if (onceList.isNotEmpty()) {
                PhotoEditPipeline.enqueueBatchWithDefaults(onceList)
                alreadyReady.addAll(onceList)
            }
            // enqueueMs measures only the batch enqueue and is passed on together with the start
            // time of the download phase.
            val enqueueMs = System.currentTimeMillis() - enqT0
            val downloadT0 = System.currentTimeMillis()
            val handlerList = ArrayList(downloadSet)
            ActivityRunner.execute(
                activity,
                OtgUploadActivity.OneClickEnqueueCallback(
                    handlerList, activity, downloadT0, enqueueMs,
                    onceList, alreadyReady, downloadSet
                )
            )
        } else if (activity.mCameraManager.isUploadActive()) {
            if (activity.mCameraManager.isAllUploaded()) {
                activity.binding.downloadAllSuccess.view.visibility = View.GONE
                KLog.debug("照片都已上传完成")
                activity.showToast("照片都已上传完成")
                activity.mCameraManager.setOneClickUploadStart(false)
            }
        }
    }
}
