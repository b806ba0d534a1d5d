/*
 * Handles the result of one image compression that the compress loop in UploadServices dispatched.
 * It carries the epoch, the photo and the start time captured at dispatch, plus the compress pool
 * slot the task holds. On success, a photo whose epoch is still current and whose handle is not
 * excluded gets its compressed path and a state, then joins the one-click or the regular upload
 * queue. On failure, the photo is re-downloaded, re-compressed or marked failed. Both callbacks
 * end by removing the paused handle and releasing the slot, so the compression slot is returned
 * here and not by the dispatching task.
 */
package com.lorrolio.uphoto.ui.services

import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.thread.UploadPipelineSafety
import java.io.File
import app.media.ImageCompressor
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import pipeline.PipelineSlot

/**
 * 图片压缩结果回调：成功时加入一键或普通上传队列，失败时按错误类型处理；
 * 两种情况最后都释放压缩池槽位。
 */
class CompressResultHandler(
    private val services: UploadServices,
    private val epoch: Int,
    private val photo: UploadPhoto,
    private val startTime: Long,
    private val slot: PipelineSlot,
) : ImageCompressor.CompressCallback {

    override fun onSuccess(file: File, actualFilePath: String) {
        services.apply {
            // The epoch check comes before the exclusion check, so a result from an earlier epoch
            // is dropped even if its handle is still eligible. Dropped photos only lose their
            // reserved handle and are never enqueued.
            if (!mCameraManager.isCurrentEpoch(epoch)) {
                KLog.info("CompressPool", "stale drop name=${photo.imageName} epoch=$epoch"); mCameraManager.removeReservedHandle(photo.handler)
            } else if (mCameraManager.isHandleExcluded(photo.handler)) {
                KLog.debug("CompressPool", "skip withdrawn name=${photo.imageName} handler=${photo.handler}"); mCameraManager.removeReservedHandle(photo.handler)
            } else {
                // The file-type match is read before the paths below are overwritten, and it
                // chooses the state: a match gives state 3, otherwise 0.
                val editSuccess = mCameraManager.isPhotoMatchingFileType(photo)
                // The compressed path is set before the photo is queued, so the upload task that
                // later reads imageCompressPath finds it.
                photo.setImageCompressPath(file.absolutePath)
                // 编辑上传的照片保留原 imagePath
                if (!photo.isEditUpload) photo.setImagePath(actualFilePath)
                photo.setPhotoState(if (editSuccess) 3 else 0)
                // The upload loop later draws from both of these queues through pollNextPhoto.
                if (photo.isOneClickUpload) {
                    mCameraManager.insertSortedPhoto(photo)
                } else {
                    mCameraManager.enqueueRegularPhoto(photo)
                }
                KLog.debug("CompressPool", "done name=${photo.imageName} handler=${photo.handler} cost=${System.currentTimeMillis() - startTime}ms compressQ=${mCameraManager.preparedQueueSize} uploadQ=${mCameraManager.primaryQueueSize} oneClickQ=${mCameraManager.sortedQueueSize} editUpload=${photo.isEditUpload}")
                // Refreshing the progress time keeps checkPipelineHealth from treating the
                // pipeline as stuck. The completion check runs only on this live branch, not for
                // dropped results.
                markActivity()
                postCompleteEvent(photo)
            }
        }
        // This runs after every branch, including the dropped ones, so the paused handle and the
        // compress slot are always given back.
        services.mCameraManager.removePausedHandle(photo.handler)
        slot.release()
    }

    override fun onFailure(code: Int, error: String?) {
        services.apply {
            KLog.error("CompressPool", "${photo.imageName}, 压缩失败：$error cost=${System.currentTimeMillis() - startTime}ms")
            photo.setCode(code)
            photo.setError(error)
            // The reserved handle is removed on every failure before any branch runs. Stale or
            // withdrawn photos then skip all recovery.
            mCameraManager.removeReservedHandle(photo.handler)
            if (mCameraManager.isCurrentEpoch(epoch) && !mCameraManager.isHandleExcluded(photo.handler)) {
                // 读源失败：code=-1009 或错误信息含“读图错误”
                val readFailure = code == -1009 || (error?.contains("读图错误") == true)
                val hasSource = PhotoEditPaths.hasReadableLocalPath(photo)
                if (UploadPipelineSafety.isUploadEligible(mCameraManager.isFastUploadMode(), hasSource, readFailure)) {
                    // 缺源：重新下载
                    KLog.info("CompressPool", "缺源重下 name=${photo.imageName} handler=${photo.handler} liveId=${photo.liveId}")
                    // Clearing the edit flag means the next successful compression overwrites
                    // imagePath with the real file path.
                    photo.setEditUpload(false)
                    photo.setPhotoState(1)
                    mCameraManager.putPhotoByName(photo)
                    mCameraManager.enqueueDownload(photo, photo.isOneClickUpload)
                    mCameraManager.updatePhotoState(photo)
                } else if (readFailure && photo.imagePath.isNullOrEmpty()
                    && !photo.isVideo && hasSource
                ) {
                    // 读图失败且 path 为空：重新压缩
                    KLog.info("CompressPool", "读图空path重压 name=${photo.imageName} path=${photo.imagePath}")
                    photo.setPhotoState(3)
                    mCameraManager.putPhotoByName(photo)
                    // The readable source becomes the path to compress, and the photo goes back to
                    // the compress queue.
                    photo.setImagePath(PhotoEditPaths.firstReadableLocalPath(photo))
                    mCameraManager.enqueuePreparedPhoto(photo)
                    mCameraManager.updatePhotoState(photo)
                } else if (error?.contains("读图错误") == true) {
                    photo.setPhotoState(6)
                    // Code -1010 only persists the state; any other code goes through the
                    // pipeline's failure handling.
                    if (code == -1010) {
                        mCameraManager.updatePhotoState(photo)
                    } else {
                        mCameraManager.handleUploadFailure(photo)
                    }
                } else {
                    photo.setPhotoState(10)
                    if (code == -1010) {
                        mCameraManager.updatePhotoState(photo)
                    } else {
                        mCameraManager.handleUploadFailure(photo)
                    }
                }
            }
            // Unlike onSuccess, the completion check here runs on every failure, stale ones
            // included.
            postCompleteEvent(photo)
        }
        services.mCameraManager.removePausedHandle(photo.handler)
        slot.release()
    }
}
