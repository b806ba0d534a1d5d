/*
 * Routes upload photos either to the pipeline's retry queue, which acts as the edit queue, or to
 * its prepared queue, which feeds compression. The single and batch entry points skip photos that
 * are terminal or whose handler is busy. They then point original-preferring photos at their
 * originals and try to publish a saved manual edit before choosing an edit or compress route.
 * runEditTask later consumes an edit-queue photo: it renders with pending or last parameters,
 * publishes the result and moves the photo to the prepared queue, or calls failClosed. Routing
 * state lives on the UploadPhoto flags and in PendingEditParams, so flags set at enqueue time
 * decide what runEditTask and the upload do afterwards.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.content.Context
import org.greenrobot.eventbus.EventBus
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.event.PhotoEditedEvent
import com.lorrolio.uphoto.upload.thread.UploadPipelineSafety
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AiSettings
import java.io.File
import app.upload.UploadPipeline
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditExporter

/**
 * 修图入队流水线：判断照片是否需要编辑，并分流到编辑队列或压缩队列。
 *
 * 队列穿梭：手动修图/无需修图走压缩队列；编辑队列中的照片由 [runEditTask] 处理后进入压缩队列。
 */
object PhotoEditPipeline {

    const val TAG = "PhotoEditPipeline"

    /**
     * 单张照片入队：跳过已在处理 / 已完成或已排队的照片，其余按是否需要编辑分流。
     */
    @JvmStatic
    fun enqueue(photo: UploadPhoto) {
        val upload = UploadPipeline.instance
        val queued = upload.getPhotoStateByName(photo)
        // Both the pipeline's state for this name and the photo's own state are checked. A photo
        // that is busy or succeeded in either place is not queued again.
        if (UploadPipelineSafety.isEitherTerminal(queued, photo.photoState)) {
            KLog.debug(TAG, "skip enqueue busy/success handler=${photo.handler} name=${photo.imageName} mapped=$queued state=${photo.photoState}")
            return
        }
        if (upload.isHandleBusy(photo.handler)) {
            KLog.debug(TAG, "skip enqueue already queued handler=${photo.handler} name=${photo.imageName}")
            return
        }
        // This runs before routing so that an original-preferring photo has its edit flags and
        // pending params cleared. tryManualEdit and needsEdit then both return false, and the
        // photo goes to the compress queue.
        prepareSourceOriginal(photo)

        // A successful manual publish has already put the photo in the prepared queue, so
        // returning here prevents a second enqueue.
        if (tryManualEdit(photo, upload)) return

        if (needsEdit(photo)) {
            // In sync mode the last global params override any stored per-photo params. Otherwise
            // stored params win and the last params are only a fallback. If both are null, nothing
            // is stored and runEditTask looks up the params again.
            val params = if (AiSettings.isApplyToNewShots()) {
                AiSettings.getLastParams()
            } else {
                PendingEditParams.getPendingEditParams(photo) ?: AiSettings.getLastParams()
            }
            if (params != null) {
                PendingEditParams.setPendingEditParams(photo, params)
            }
            if (AiSettings.isApplyToNewShots()) {
                // 同步模式：强制重新应用编辑，并清除旧的编辑结果绑定
                photo.setPreferManualEditForUpload(false)
                photo.setNeedApplyEdit(true)
                photo.setEditUpload(false)
                photo.setEditAppliedForCurrentUpload(false)
                PhotoEditPaths.clearEditedResultBindings(photo, true)
            }
            KLog.debug(TAG, "route editQueue handler=${photo.handler} name=${photo.imageName} needApply=${photo.isNeedApplyEdit} pending=${PendingEditParams.hasPendingEditParams(photo)} sync=${AiSettings.isApplyToNewShots()}")
            upload.enqueueRetryPhoto(photo)
        } else {
            KLog.debug(TAG, "route compressQueue handler=${photo.handler} name=${photo.imageName}")
            upload.enqueuePreparedPhoto(photo)
        }
    }

    /**
     * 批量入队：逐项分类后一次性加入编辑队列和压缩队列；同步模式下批量共用同一份参数。
     */
    @JvmStatic
    fun enqueueBatch(photos: List<UploadPhoto>) {
        // The clock value is read in milliseconds and is used only for the timing logs below.
        if (photos.isEmpty()) return
        val startNs = System.currentTimeMillis()
        val upload = UploadPipeline.instance
        val syncApplyForNew = AiSettings.isApplyToNewShots()
        val sharedParams = AiSettings.getLastParams()
        // The shared params are serialised once outside the loop, so every photo in a sync batch
        // receives the same JSON string.
        val sharedParamsJson = if (syncApplyForNew) PendingEditParams.serialize(sharedParams) else null
        val editQueue = ArrayList<UploadPhoto>(photos.size)
        val compressQueue = ArrayList<UploadPhoto>(photos.size)
        KLog.debug(
            "BatchApplyDbg",
            "Pipe.1.begin size=${photos.size} applyToNew=$syncApplyForNew hasLast=${sharedParams != null} " +
                "thread=${Thread.currentThread().name}"
        )

        var editCnt = 0
        var compressCnt = 0
        var manualCnt = 0
        for (photo in photos) {
            // This runs before the skip checks, so it applies even to photos that are then
            // skipped.
            upload.removeLockedHandle(photo.handler)
            val queued = upload.getPhotoStateByName(photo)
            if (UploadPipelineSafety.isEitherTerminal(queued, photo.photoState)
                || upload.isHandleBusy(photo.handler)
            ) continue

            prepareSourceOriginal(photo)

            // 同步模式下仅锁定的已保存编辑走手动修图发布
            if ((!syncApplyForNew || photo.isLockSavedEditForThisUpload) && tryManualEdit(photo, upload)) {
                manualCnt++
                continue
            }

            // This applies to every remaining photo, including videos, RAW files and time items
            // that will go to the compress queue, so none of them keeps a manual preference.
            if (syncApplyForNew && sharedParams != null) {
                photo.setPreferManualEditForUpload(false)
            }

            // This mirrors needsEdit but uses the sync flag and params captured before the loop.
            // Every photo in the batch therefore sees the same settings.
            val route =
                !photo.isTimeItem && !photo.isVideo && !photo.isRaw && !photo.isDisplayPreferOriginal &&
                    (
                        photo.isNeedApplyEdit ||
                            PendingEditParams.hasPendingEditParams(photo) ||
                            (syncApplyForNew && sharedParams != null)
                        )
            if (route) {
                if (syncApplyForNew) {
                    if (sharedParamsJson != null) {
                        PendingEditParams.setPendingEditParamsJson(photo, sharedParamsJson)
                    }
                    photo.setPreferManualEditForUpload(false)
                    photo.setNeedApplyEdit(true)
                    photo.setEditUpload(false)
                    photo.setEditAppliedForCurrentUpload(false)
                    // 清除残留的编辑结果绑定
                    PhotoEditPaths.resetEditBindings(photo)
                } else {
                    // Without sync, stored per-photo params are kept and the shared last params
                    // fill in only when none exist.
                    val params = PendingEditParams.getPendingEditParams(photo) ?: sharedParams
                    if (params != null) {
                        PendingEditParams.setPendingEditParams(photo, params)
                    }
                }
                editQueue.add(photo)
                editCnt++
            } else {
                compressQueue.add(photo)
                compressCnt++
            }
        }
        val tClassifyDone = System.currentTimeMillis()
        KLog.debug("BatchApplyDbg", "Pipe.2.classify ms=${tClassifyDone - startNs} edit=$editCnt compress=$compressCnt manual=$manualCnt")

        // The queues are filled only after all photos are classified, with one bulk add each, so
        // an empty batch result touches neither queue.
        if (editQueue.isNotEmpty()) upload.addAllToRetryQueue(editQueue)
        if (compressQueue.isNotEmpty()) upload.addAllToPreparedQueue(compressQueue)
        KLog.debug(
            "BatchApplyDbg",
            "Pipe.3.queued totalMs=${System.currentTimeMillis() - startNs} editQ=${upload.retryQueueSize} compressQ=${upload.preparedQueueSize} applyToNew=$syncApplyForNew"
        )
        KLog.debug(
            TAG,
            "enqueueBatch size=${photos.size} edit=$editCnt compress=$compressCnt manual=$manualCnt applyToNew=$syncApplyForNew hasLast=${sharedParams != null}"
        )
    }

    /**
     * 重新上传前的准备：
     *
     * - [UploadPhoto.isDisplayPreferOriginal] 的照片按原图准备；
     * - 已有可用的修图结果时，锁定沿用该结果上传；
     * - 需要编辑时交给编辑队列处理；
     * - 否则交给 [PhotoEditUploadHelper]。
     */
    @JvmStatic
    fun prepareReupload(photo: UploadPhoto) {
        // Original-preferring photos return before the saved-edit lookup, so an existing edit
        // result is never locked for them.
        if (photo.isDisplayPreferOriginal) {
            prepareSourceOriginal(photo)
            return
        }

        // 已保存的编辑结果优先，其次是仍存在且非空的 imageEditPath
        val savedEditPath = PhotoEditExporter.findEditedPath(photo)
            ?: photo.imageEditPath?.takeIf { path ->
                val file = File(path)
                // A missing or zero-length file does not count as a usable edit result.
                file.exists() && file.length() > 0L
            }

        if (!savedEditPath.isNullOrEmpty()) {
            // 已有修图结果：重上传只使用该本地结果，不再启动编辑引擎。
            photo.imageEditPath = savedEditPath
            // Together these flags make the next tryManualEdit publish this path. The lock also
            // stops sync mode's last params from overriding it.
            photo.setPreferManualEditForUpload(true)
            photo.setLockSavedEditForThisUpload(true)
            PhotoEditExporter.applyEditedPathForPublish(photo, markEditApplied = true)
            KLog.debug(TAG, "preparePreviewReupload lockSavedEdit handler=${photo.handler} edit=$savedEditPath")
            return
        }

        // Clearing the preference makes tryManualEdit return false unless a lock is set, so the
        // photo is then routed by needsEdit.
        if (needsEdit(photo)) {
            photo.setPreferManualEditForUpload(false)
            return
        }

        PhotoEditUploadHelper.preferSavedEditForUpload(photo)
    }

    /**
     * 原图优先时的源准备：清除编辑标记与待编辑参数，并把预览路径和上传路径指向原图。
     */
    @JvmStatic
    fun prepareSourceOriginal(photo: UploadPhoto) {
        if (!photo.isDisplayPreferOriginal) return
        photo.setEditUpload(false)
        photo.setNeedApplyEdit(false)
        PendingEditParams.clearPendingEditParams(photo)

        // findBestValidPath is tried first. A readable local path is accepted only if it is not a
        // managed path, so a managed copy never becomes the original.
        val resolvedPath = PhotoEditPaths.findBestValidPath(photo)
            ?: PhotoEditPaths.firstReadableLocalPath(photo)?.takeIf { path ->
                // 排除受管理的路径，只取原图
                !PhotoEditPaths.isManagedPath(path)
            }

        // The edit flags and pending params stay cleared even when no original is found; only the
        // two paths are left unchanged.
        if (resolvedPath.isNullOrEmpty()) {
            KLog.warn(
                TAG,
                "prepareSourcePreferOriginal missing original handler=${photo.handler} name=${photo.imageName} imagePath=${photo.imagePath}"
            )
            return
        }

        // The preview path and the upload path are both pointed at the same original file.
        photo.setImagePreviewPath(resolvedPath)
        photo.setImagePath(resolvedPath)
        KLog.debug(
            TAG,
            "prepareSourcePreferOriginal handler=${photo.handler} path=$resolvedPath uploadedKeep=${photo.imageUploadedPath}"
        )
    }

    /**
     * 执行单张照片的修图任务：准备可读的源文件，通过 [PhotoEditExporter] 渲染并发布编辑结果，
     * 成功后进入压缩队列；失败时必修图的照片标记失败，其余回退到原图压缩。
     */
    @JvmStatic
    fun runEditTask(context: Context, photo: UploadPhoto) {
        val upload = UploadPipeline.instance
        // This is captured before any flags or params are cleared. Required edits fail closed;
        // optional ones fall back to the original.
        val editRequired = photo.isNeedApplyEdit || PendingEditParams.hasPendingEditParams(photo)

        // Per-photo params take precedence, and the global last params are the fallback, matching
        // what enqueue stored.
        val params = PendingEditParams.getPendingEditParams(photo) ?: AiSettings.getLastParams()
        if (params == null) {
            KLog.warn(TAG, "runEditTask no params handler=${photo.handler} required=$editRequired")
            // With no params, an optional edit is dropped and the photo is compressed unedited,
            // while a required edit is marked failed.
            if (editRequired) failClosed(photo, "no edit params") else {
                photo.setNeedApplyEdit(false)
                upload.enqueuePreparedPhoto(photo)
            }
            return
        }

        // Any exception in this block goes to onFailure. That includes one thrown by the event
        // post or the final enqueue after the success flags are already set.
        runCatching {
            PhotoEditPaths.ensureLiveAlbumIds(photo, photo.liveId, upload.liveId)
            // 依次尝试取得可读的本地源路径
            val localPath = PhotoEditPaths.ensureReadableLocalPath(context, photo)
                ?: PhotoEditPaths.ensurePreviewSource(photo)
                ?: PhotoEditPaths.firstReadableLocalPath(photo)
            // check throws IllegalStateException with this message, which onFailure then logs as
            // the failure reason.
            check(!localPath.isNullOrEmpty() && File(localPath).exists()) {
                "no readable source for edit path=$localPath"
            }

            PhotoEditExporter.exportAndApply(context, photo, params)

            // A null or empty published path counts as failure even if the export returned
            // normally.
            val published = PhotoEditExporter.applyEditedPathForPublish(photo)
            check(!published.isNullOrEmpty()) { "applyEditedPathForPublish failed" }
            photo.setNeedApplyEdit(false)
            photo.setEditAppliedForCurrentUpload(true)
            PendingEditParams.clearPendingEditParams(photo)
            KLog.debug(TAG, "runEditTask ok handler=${photo.handler} editPath=${photo.imageEditPath}")
            // The edited event is posted before the photo enters the prepared queue.
            EventBus.getDefault().post(PhotoEditedEvent(photo.handler, photo.imageName))

            // 修图完成后进入压缩队列，继续走正常上传
            upload.enqueuePreparedPhoto(photo)
        }.onFailure { e ->
            KLog.error(TAG, "runEditTask failed handler=${photo.handler} name=${photo.imageName}: ${e.message}")
            KLog.error("PhotoEditPipeline stack", e)
            if (editRequired) {
                failClosed(photo, e.message ?: "edit failed")
            } else {
                // 非必修图：回退到原图压缩队列
                photo.setNeedApplyEdit(false)
                PendingEditParams.clearPendingEditParams(photo)
                // The fallback needs only some readable local path. imagePath is set to it only
                // when empty, so an existing imagePath is kept.
                val fallback = PhotoEditPaths.firstReadableLocalPath(photo)
                if (fallback.isNullOrEmpty()) {
                    // 没有可读的本地源时标记失败
                    failClosed(photo, "edit failed and no local source")
                } else {
                    if (photo.imagePath.isNullOrEmpty()) photo.setImagePath(fallback)
                    upload.enqueuePreparedPhoto(photo)
                }
            }
        }
    }

    /**
     * 判定单张照片是否需要编辑流水线：
     * - 时间项 / 视频 / RAW 直接旁路；
     * - [UploadPhoto.isDisplayPreferOriginal] 的对象直接旁路（原图优先）；
     * - needApplyEdit 或已存 [PendingEditParams]：需要编辑；
     * - [AiSettings.isApplyToNewShots] 开启且已有上次参数：需要编辑。
     */
    @JvmStatic
    fun needsEdit(photo: UploadPhoto): Boolean {
        if (photo.isTimeItem || photo.isVideo || photo.isRaw) return false
        if (photo.isDisplayPreferOriginal) return false
        // For example, an ordinary JPEG with no flag and no pending params returns true when sync
        // mode is on and last params exist, and false when last params are null.
        return photo.isNeedApplyEdit ||
            PendingEditParams.hasPendingEditParams(photo) ||
            (AiSettings.isApplyToNewShots() && AiSettings.getLastParams() != null)
    }

    /**
     * 必修图失败时的 fail-closed：清除编辑意图，把照片标记为失败状态，**不回退到原图上传**。
     */
    fun failClosed(photo: UploadPhoto, reason: String) {
        KLog.error(TAG, "failClosed handler=${photo.handler} name=${photo.imageName} reason=$reason")
        photo.setNeedApplyEdit(false)
        PendingEditParams.clearPendingEditParams(photo)
        photo.setEditUpload(false)
        // The photo's state is set to -1 and pushed to the pipeline with updatePhotoState after
        // the edit flags and params are cleared.
        photo.photoState = -1
        UploadPipeline.instance.updatePhotoState(photo)
    }

    /**
     * 仅当 `isPreferManualEditForUpload` 或 `lockSavedEditForThisUpload` 时尝试发布已保存的编辑结果，
     * 成功则直接进入压缩队列。
     *
     * 未锁定时，若 [AiSettings.isApplyToNewShots] 开启且 [AiSettings.getLastParams] 非空，则让位给自动修图。
     */
    fun tryManualEdit(photo: UploadPhoto, cm: UploadPipeline): Boolean {
        val lockSavedEditForThisUpload = photo.isLockSavedEditForThisUpload
        // The lock is consumed on every call, whether or not publishing follows, so it applies to
        // one attempt only. The local copy keeps its value for this call.
        photo.setLockSavedEditForThisUpload(false)
        if (!photo.isPreferManualEditForUpload && !lockSavedEditForThisUpload) return false
        if (photo.isDisplayPreferOriginal) return false
        // 未锁定已保存编辑时，同步模式下的上次参数优先
        if (!lockSavedEditForThisUpload && AiSettings.isApplyToNewShots() && AiSettings.getLastParams() != null) {
            KLog.debug(TAG, "skip manualEdit prefer lastParams handler=${photo.handler}")
            photo.setPreferManualEditForUpload(false)
            return false
        }
        // markEditApplied is passed as true here, while runEditTask uses the default and sets the
        // applied flag itself afterwards.
        val published = PhotoEditExporter.applyEditedPathForPublish(photo, markEditApplied = true)
        return if (!published.isNullOrEmpty()) {
            photo.setPreferManualEditForUpload(false)
            photo.setNeedApplyEdit(false)
            photo.setEditAppliedForCurrentUpload(true)
            PendingEditParams.clearPendingEditParams(photo)
            KLog.debug(TAG, "route compressQueue manualEdit handler=${photo.handler} edit=$published")
            cm.enqueuePreparedPhoto(photo)
            true
        } else {
            KLog.warn(TAG, "manual edit publish failed handler=${photo.handler}, fallback normal route")
            // The preference is dropped after a failed publish, so later calls do not retry the
            // manual route unless the lock is set again.
            photo.setPreferManualEditForUpload(false)
            false
        }
    }
}
