/*
 * Runs the photo upload pipeline as a foreground service. Three periodic 50 ms loops move photos
 * from UploadPipeline queues into the edit, compress and upload pools, and a 10 s monitor retunes
 * upload concurrency from network quality. A photo can go from the retry queue through editing
 * into the prepared queue, through compression into the regular or sorted queue, then via a token
 * callback into a COS or OSS upload. Each dispatch snapshots the epoch, marks the handle paused
 * and takes a slot; later steps compare that epoch to drop stale work. checkPipelineHealth watches
 * lastProgressTime to reset a pipeline that stops progressing.
 */
package com.lorrolio.uphoto.ui.services

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import org.greenrobot.eventbus.EventBus
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.NetworkUtils
import com.lorrolio.uphoto.App
import com.lorrolio.uphoto.entity.GetTokenModel
import com.lorrolio.uphoto.entity.UploadImageInfoBean
import com.lorrolio.uphoto.ui.activity.work.edit.PendingEditParams
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditConcurrencyLimiter
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.event.ReadCameraPhotoEvent
import com.lorrolio.uphoto.upload.thread.UploadPipelineSafety
import com.lorrolio.uphoto.upload.utils.NetworkQualityTracker
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.PhotoPermissionHelper
import com.luck.picture.lib.config.PictureMimeType
import app.error.ErrorInfo
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.io.File
import app.media.BandwidthEstimator
import app.media.ImageCompressor
import app.media.MediaFileUtils
import app.media.NotificationHelper
import app.media.TimerManager
import app.media.UploadRetryManager
import app.media.VideoCompressor
import app.photoupload.PhotoUploader
import app.photoupload.UploadCallback
import pipeline.PipelineSlot
import app.status.RequestAction
import app.upload.UploadPipeline
import camera.upload.UploadStatus

/**
 * 照片上传调度服务（前台 Service）。
 *
 * 上传池 / 压缩池 / 编辑池各用一个 [PipelineSlot]，由各自的定时器每 50ms 检查一次：
 * 有待处理任务且有空槽时取出并提交；任务结束后释放槽位。
 */
class UploadServices : Service(), RequestAction, LifecycleOwner {
    /**
     * These pools are null until onCreate builds them. Each loop reads its pool once at start and
     * returns without a timer if it is still null.
     */
    private var uploadPool: PipelineSlot? = null
    private var compressPool: PipelineSlot? = null
    private var editPool: PipelineSlot? = null
    /**
     * This is shared with CompressResultHandler and the token callbacks through internal access.
     * It holds the queues, the epoch, the handle sets and the photo states that every loop reads.
     */
    internal lateinit var mCameraManager: UploadPipeline
    private lateinit var lifecycleRegistry: LifecycleRegistry
    private lateinit var networkQualityDetector: NetworkQualityTracker
    /**
     * Supplies the upload concurrency level. Upload outcomes are fed into it, and
     * adjustConcurrency copies its level into the upload pool capacity.
     */
    private lateinit var uploadConcurrencyController: BandwidthEstimator
    /**
     * Tracks retries per photo. Drop, success and final-failure paths clear the count, so a later
     * attempt starts fresh.
     */
    private lateinit var uploadRetryManager: UploadRetryManager

    /**
     * Marked volatile because pool tasks and upload callbacks write it through markActivity, while
     * the health check on the upload timer reads it.
     */
    @Volatile
    private var lastProgressTime = System.currentTimeMillis()

    companion object {
        /** 前台通知 ID */
        const val notificationId = 1018

        /** 编辑队列调度 timer tag */
        const val editTag = "fileEdit"

        /** 压缩队列调度 timer tag */
        const val compressTag = "fileCompress"

        /** 服务是否正在运行 */
        @Volatile
        private var running = false

        // The flag is set true in onCreate and false in onDestroy; volatile lets any thread read
        // the latest value.
        fun isRunning(): Boolean = running
    }

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        KLog.info("UploadServices onCreate")
        // The notification is shown only when notification permission is granted; the rest of
        // startup runs either way.
        if (PhotoPermissionHelper.isNotificationPermissionGranted(this)) {
            NotificationHelper.showForegroundNotification(
                this,
                notificationId,
                "正在维持设备运行，保障后台传图稳定"
            )
        }

        running = true
        // The registry is created and moved to ON_CREATE before any timer starts. Each timer
        // receives this service, which is also the LifecycleOwner exposed through lifecycle.
        lifecycleRegistry = LifecycleRegistry(this)
        // 手动完成生命周期
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)

        mCameraManager = UploadPipeline.getInstance()
        networkQualityDetector = NetworkQualityTracker.getInstance(this)
        uploadConcurrencyController = BandwidthEstimator()
        uploadRetryManager = UploadRetryManager.getInstance()

        // 初始化网络质量并配置并发
        networkQualityDetector.evaluateQuality()
        // The initial upload capacity comes from the estimator's level. Compression is fixed at 4
        // tasks, and editing uses the same per-device value the edit loop recomputes every tick.
        val initialConcurrency = uploadConcurrencyController.getLevel()
        KLog.info("UploadPool", "当前网络上传并发数: $initialConcurrency (probe-and-ramp)")
        uploadPool = PipelineSlot(initialConcurrency, "UploadPool")
        compressPool = PipelineSlot(4, "CompressPool")
        editPool = PipelineSlot(PhotoEditConcurrencyLimiter.computeConcurrency(this), "EditPool")

        // 启动调度循环 + 网络监测
        startUploadLoop()
        startEditLoop()
        startCompressLoop()
        startNetworkMonitor()
        // 将三个池交给 UploadPipeline
        mCameraManager.setPrimaryPipeline(uploadPool)
        mCameraManager.setTertiaryPipeline(editPool)
        mCameraManager.setSecondaryPipeline(compressPool)
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // Detaching the pools from the shared UploadPipeline instance means it no longer refers to
        // this service's slots.
        mCameraManager.setPrimaryPipeline(null)
        mCameraManager.setTertiaryPipeline(null)
        mCameraManager.setSecondaryPipeline(null)
        KLog.info("UploadServices onDestroy")
    }

    /** 记录任务进展时间，用于卡死检测与恢复 */
    internal fun markActivity() {
        lastProgressTime = System.currentTimeMillis()
    }

    /**
     * 不可重试的错误码：-1 / 401 / -4 / -3。
     */
    private fun isFatalErrorCode(code: Int): Boolean =
        code == -1 || code == 401 || code == -4 || code == -3

    /** 任务收尾：释放 pausedHandle、上传槽位和 reservedHandle。 */
    private fun finishTask(handler: Int) {
        // Releasing the upload slot is what lets the upload loop dispatch again. The upload pool
        // is the only pool this helper touches; the compress and edit tasks release their own.
        mCameraManager.removePausedHandle(handler)
        uploadPool?.release()
        mCameraManager.removeReservedHandle(handler)
    }

    /**
     * 全部完成时记录日志，并按条件发出 [ReadCameraPhotoEvent]。
     */
    internal fun postCompleteEvent(photo: UploadPhoto) {
        // tryStartOneClick gates both the log and the event. The event is posted only if
        // isRegisteredClassesTwoAvailable is also true. This is called after image compression,
        // video compression and compression failure.
        if (mCameraManager.tryStartOneClick()) {
            KLog.debug("照片全部下载完成，压缩完成")
            if (mCameraManager.isRegisteredClassesTwoAvailable()) {
                EventBus.getDefault().post(ReadCameraPhotoEvent(photo, 104))
            }
        }
    }

    /** 检测管线卡死（超过 120s 无进展）与孤儿等待照片，命中时重置 / 重新入队。 */
    private fun checkPipelineHealth() {
        val activity = mCameraManager.hasAnyActiveWork()
        val hasPending = activity || mCameraManager.countWaitingPhotos() > 0
        val pools =
            mCameraManager.isPrimaryPipelineBusy() || mCameraManager.isSecondaryPipelineBusy() || mCameraManager.isTertiaryPipelineBusy()
        // The stall test passes now, lastProgressTime, a 120 000 ms window, whether work is
        // pending and whether any pool is busy to isExpired. For example, no progress for 130 000
        // ms while the compress pool is busy and photos wait may be judged expired, which resets
        // occupancy.
        if (UploadPipelineSafety.isExpired(System.currentTimeMillis(), lastProgressTime, 120_000L, hasPending, pools)) {
            KLog.error("Pipeline", "出现异常了 occupancy stuck ${System.currentTimeMillis() - lastProgressTime}ms, reset")
            mCameraManager.resetPipelineOccupancy()
            // Refreshing the progress time after a reset keeps the next 50 ms tick from resetting
            // again at once.
            markActivity()
        }
        // For the orphan test, isReadyForUpload receives the three pools' active counts, fresh
        // active-work and waiting-count reads. When it returns true, waiting photos are put back
        // into the queues.
        val uploadAct = uploadPool?.activeCount ?: 0
        val compressAct = compressPool?.activeCount ?: 0
        val editAct = editPool?.activeCount ?: 0
        if (UploadPipelineSafety.isReadyForUpload(uploadAct, compressAct, editAct, mCameraManager.hasAnyActiveWork(), mCameraManager.countWaitingPhotos())) {
            mCameraManager.requeueOrphanWaitingPhotos()
            markActivity()
        }
    }

    /**
     * 压缩队列调度：图片交给 [ImageCompressor] 压缩，结果由 [CompressResultHandler] 处理；
     * 视频在任务内同步压缩后加入上传队列。
     */
    private fun startCompressLoop() {
        // A local non-null copy lets the timer lambda use the pool without null checks.
        val compressPool = compressPool ?: return
        // The timer uses compressTag, first runs at 0 ms and then runs every 50 ms.
        TimerManager.startPeriodicTimer(this, 0, 50, compressTag) {
            try {
                // 仅在有待压缩且 compressPool 有空槽时 submit
                if (mCameraManager.hasPendingLocalQueue() && compressPool.hasFreeSlot()) {
                    when {
                        // While this flag is true, nothing is polled and the photo stays in its
                        // queue.
                        mCameraManager.isSkipWaitingPhotos() -> Unit
                        else -> mCameraManager.pollPreparedPhoto()?.let { photo ->
                            // submit 前快照：task 内使用同一 epoch
                            val remain = mCameraManager.preparedQueueSize
                            val epoch = mCameraManager.uploadEpoch
                            // The handle is marked paused before submit and unpaused by whichever
                            // branch ends the task, so it stays paused through the whole
                            // compression.
                            mCameraManager.addPausedHandle(photo.handler)
                            markActivity()
                            KLog.debug(
                                "CompressPool",
                                "dispatch name=${photo.imageName} handler=${photo.handler} remain=$remain active=${compressPool.activeCount}/${compressPool.capacity} editUpload=${photo.isEditUpload}"
                            )
                            val taskStart = System.currentTimeMillis()
                            // submit occupies one slot. Every branch inside must release it, and
                            // the image branch does so through CompressResultHandler.
                            compressPool.submit {
                                try {
                                    when {
                                        // The branch is chosen by the pipeline-wide file type from
                                        // mCameraManager, not by a property of this photo.
                                        mCameraManager.isImageOrRawFileType() -> {
                                            // 槽位由 CompressResultHandler 在回调中释放
                                            ImageCompressor.compressAuto(
                                                this,
                                                Schedulers.io(),
                                                AndroidSchedulers.mainThread(),
                                                photo,
                                                mCameraManager.compressSize,
                                                CompressResultHandler(this, epoch, photo, taskStart, compressPool),
                                            )
                                        }

                                        mCameraManager.isVideoFileType() -> {
                                            // The video branch runs synchronously inside the pool
                                            // task, so its slot stays held until compressVideo
                                            // returns.
                                            if (!mCameraManager.isCurrentEpoch(epoch)) {
                                                KLog.info("CompressPool", "stale video drop name=${photo.imageName} epoch=$epoch")
                                            } else {
                                                // Content URIs are first resolved to a cached local
                                                // file; otherwise imagePath is used as a file path.
                                                val videoPath = if (PictureMimeType.isContent(photo.uri)) {
                                                    MediaFileUtils.getCachedUriFile(App.getInstance(), Uri.parse(photo.uri))
                                                } else {
                                                    FileUtils.getFileByPath(photo.imagePath)
                                                }
                                                photo.setImagePath(videoPath.absolutePath)
                                                // For SDCARD uploads, getSaveFilePath receives the
                                                // photo, and the path is read again from
                                                // photo.imagePath afterwards.
                                                if (mCameraManager.uploadType == UploadType.SDCARD) {
                                                    mCameraManager.getSaveFilePath(photo)
                                                }
                                                val vPath = photo.imagePath!!
                                                // The file size is measured from the file on disk
                                                // before the 200M check.
                                                photo.setFileSize(File(vPath).length())
                                                if (photo.isThan200M) {
                                                    KLog.error("视频压缩失败，文件超过200M")
                                                    // setPhotoState returns the photo, so the photo
                                                    // itself, now in state 6, is passed to the failure
                                                    // handler.
                                                    mCameraManager.handleUploadFailure(photo.setPhotoState(6))
                                                    showError(photo.imageName + "文件超过200M，暂不支持上传")
                                                } else {
                                                    val result = VideoCompressor.compressVideo(vPath, photo.rotation)
                                                    KLog.debug("视频压缩完成")
                                                    val compressed = result.first
                                                    if (compressed != null) {
                                                        KLog.debug(
                                                            "CompressPool",
                                                            "done video name=${photo.imageName} handler=${photo.handler} cost=${System.currentTimeMillis() - taskStart}ms uploadQ=${mCameraManager.primaryQueueSize}"
                                                        )
                                                        // 视频压缩成功，设置压缩路径并加入上传队列
                                                        photo.setImageCompressPath(compressed.absolutePath).setImagePath(vPath)
                                                        // Withdrawal is checked again after compression,
                                                        // since the handle may have been excluded while the
                                                        // video was compressing.
                                                        if (mCameraManager.isHandleExcluded(photo.handler)) {
                                                            // 期间已撤回：丢弃，不入队
                                                            mCameraManager.removeReservedHandle(photo.handler)
                                                        } else {
                                                            photo.setPhotoState(3)
                                                            if (photo.isOneClickUpload) {
                                                                mCameraManager.insertSortedPhoto(photo)
                                                            } else {
                                                                mCameraManager.enqueueRegularPhoto(photo)
                                                            }
                                                        }
                                                    } else {
                                                        KLog.error(
                                                            "CompressPool",
                                                            "视频压缩失败 name=${photo.imageName} cost=${System.currentTimeMillis() - taskStart}ms"
                                                        )
                                                        // Code -1013 and the compressor's message are stored
                                                        // even for withdrawn photos. Only photos that are
                                                        // not withdrawn get state 10 and the pipeline
                                                        // failure handling.
                                                        photo.setCode(-1013)
                                                        photo.setError(result.second)
                                                        if (!mCameraManager.isHandleExcluded(photo.handler)) {
                                                            photo.setPhotoState(10)
                                                            mCameraManager.handleUploadFailure(photo)
                                                        }
                                                        mCameraManager.removeReservedHandle(photo.handler)
                                                    }
                                                }
                                            }
                                            // The video path posts the completion check even for
                                            // stale drops, then frees the paused handle and the
                                            // slot itself.
                                            postCompleteEvent(photo)
                                            mCameraManager.removePausedHandle(photo.handler)
                                            compressPool.release()
                                        }

                                        else -> {
                                            KLog.error("CompressPool", "skip unknown type name=${photo.imageName}")
                                            // 未处理的文件类型，仅释放槽位
                                            mCameraManager.removePausedHandle(photo.handler)
                                            compressPool.release()
                                        }
                                    }
                                } catch (t: Throwable) {
                                    // A throw anywhere in the task frees the paused handle and the
                                    // slot so the pool keeps its capacity; the photo is not
                                    // requeued.
                                    KLog.error("CompressPool", "task error name=${photo.imageName}: ${t.message}")
                                    mCameraManager.removePausedHandle(photo.handler)
                                    compressPool.release()
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // Errors in one tick are logged here and do not propagate out of the timer
                // callback.
                KLog.error("CompressPool", "dispatch loop error: ${e.message}")
            }
        }
    }

    /**
     * 编辑队列调度：每轮按当前设备重新设置 [editPool] 容量；
     * 暂停或跳过等待时不派发新任务。
     */
    private fun startEditLoop() {
        val editPool = editPool ?: return
        // lastLogTime lives in this closure and starts at 0, so the first paused tick logs at once
        // and later ones at most every 2 s.
        var lastLogTime = 0L
        TimerManager.startPeriodicTimer(this, 0, 50, editTag) {
            try {
                // The capacity follows computeConcurrency on every tick, and setCapacity is called
                // only when the value differs.
                val targetConcurrency = PhotoEditConcurrencyLimiter.computeConcurrency(this)
                if (editPool.capacity != targetConcurrency) editPool.setCapacity(targetConcurrency)
                // paused is read once per tick and used for both the log and the dispatch
                // decision.
                val paused = mCameraManager.hasEditPause()
                if (paused && mCameraManager.hasPendingRetryQueue()) {
                    val now = System.currentTimeMillis()
                    // 暂停日志最多每 2 秒一条
                    if (now - lastLogTime > 2_000L) {
                        lastLogTime = now
                        KLog.info("EditPause", "paused while editQ=${mCameraManager.retryQueueSize} pauseCnt=${mCameraManager.editPauseCount} free=${editPool.hasFreeSlot()}")
                    }
                }
                // At most one photo is dispatched per tick, and none while the skip flag is set or
                // editing is paused.
                if (mCameraManager.hasPendingRetryQueue() && editPool.hasFreeSlot()) {
                    when {
                        mCameraManager.isSkipWaitingPhotos() -> Unit
                        paused -> Unit
                        else -> mCameraManager.pollRetryPhoto()?.let { photo ->
                            val remain = mCameraManager.retryQueueSize
                            // submit 前快照：task 内使用同一 epoch
                            val epoch = mCameraManager.uploadEpoch
                            // The handle stays paused until the finally block below, covering the
                            // whole edit.
                            mCameraManager.addPausedHandle(photo.handler)
                            markActivity()
                            KLog.debug("EditPool", "dispatch handler=${photo.handler} name=${photo.imageName} remain=$remain needApply=${photo.isNeedApplyEdit}")
                            editPool.submit {
                                val tStart = System.currentTimeMillis()
                                try {
                                    markActivity()
                                    // Stale photos are dropped without being requeued, while the
                                    // finally block still frees the handle and the slot.
                                    if (!mCameraManager.isCurrentEpoch(epoch)) {
                                        KLog.info("EditPool", "stale drop handler=${photo.handler} epoch=$epoch")
                                    } else if (mCameraManager.isImageOrRawFileType()) {
                                        // Image-type pipelines run the edit inside this task.
                                        // Other types skip editing and go straight to the prepared
                                        // queue for compression.
                                        PhotoEditPipeline.runEditTask(this, photo)
                                    } else {
                                        // 非图片类型：跳过编辑直接入队
                                        photo.setNeedApplyEdit(false)
                                        mCameraManager.enqueuePreparedPhoto(photo)
                                    }
                                    KLog.debug("EditPool", "done handler=${photo.handler} name=${photo.imageName} cost=${System.currentTimeMillis() - tStart}ms editQ=${mCameraManager.retryQueueSize} compressQ=${mCameraManager.preparedQueueSize}")
                                } catch (t: Throwable) {
                                    KLog.error("EditPool", "task error handler=${photo.handler}: ${t.message}")
                                    // Recovery runs only in the current epoch. Photos needing
                                    // edits become failed (-1) with their edit params cleared,
                                    // photos with an original path go on unedited, and any other
                                    // photo is left untouched.
                                    if (mCameraManager.isCurrentEpoch(epoch)) {
                                        when {
                                            // 需要编辑的照片：清除待编辑参数并置为失败
                                            photo.isNeedApplyEdit || PendingEditParams.hasPendingEditParams(photo) -> {
                                                photo.setNeedApplyEdit(false)
                                                PendingEditParams.clearPendingEditParams(photo)
                                                photo.setPhotoState(-1)
                                                mCameraManager.updatePhotoState(photo)
                                            }
                                            // 原图路径仍在：不编辑直接入队
                                            photo.imagePath?.isNotEmpty() == true -> {
                                                photo.setNeedApplyEdit(false)
                                                mCameraManager.enqueuePreparedPhoto(photo)
                                            }
                                        }
                                    }
                                } finally {
                                    // Because this is in finally, normal, stale and failing edit
                                    // tasks all return their slot here exactly once.
                                    mCameraManager.removePausedHandle(photo.handler)
                                    editPool.release()
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                KLog.error("EditPool", "dispatch loop error: ${e.message}")
            }
        }
    }

    /** 网络检测 */
    private fun startNetworkMonitor() {
        // The first check runs after 10 s and then every 10 s.
        TimerManager.startPeriodicTimer(this, 10_000, 10_000, "NetworkQualityMonitor") {
            networkQualityDetector.evaluateQuality()
            // Connectivity starts or stops the estimator, and the upload capacity is then
            // re-synced from its level.
            when (NetworkUtils.isConnected()) {
                true -> uploadConcurrencyController.start()
                else -> uploadConcurrencyController.stop()
            }
            adjustConcurrency("monitor")
        }
    }

    /**
     * 上传队列调度：有网络时，只要有空槽和待上传照片就持续取出并提交；
     * 并发由上传池 capacity 控制。
     */
    private fun startUploadLoop() {
        val uploadPool = uploadPool ?: return
        // This timer is tagged with the class's simple name and ticks every 50 ms. Every tick runs
        // the health check before dispatching, even when offline.
        TimerManager.startPeriodicTimer(this, 0, 50, UploadServices::class.java.simpleName) {
            try {
                checkPipelineHealth()
                if (NetworkUtils.isConnected()) {
                    // This loop keeps dispatching within one tick until slots run out, the skip
                    // flag is set or polling yields nothing. Example: 3 free slots and 5 queued
                    // photos dispatch 3 now and leave 2 for later ticks.
                    while (mCameraManager.hasPendingPhotoUpload() || mCameraManager.hasPendingSortedPhotos()) {
                        if (!uploadPool.hasFreeSlot()) break
                        if (mCameraManager.isSkipWaitingPhotos()) break
                        // A null pair or a null photo ends dispatch for this tick.
                        val pair = mCameraManager.pollNextPhoto() ?: break
                        val photo = pair.first ?: break
                        mCameraManager.addPausedHandle(photo.handler)
                        markActivity()
                        KLog.debug(
                            "UploadPool",
                            "dispatch name=${photo.imageName} handler=${photo.handler} active=${uploadPool.activeCount}/${uploadPool.capacity} uploadQ=${mCameraManager.primaryQueueSize} " +
                                    "oneClickQ=${mCameraManager.sortedQueueSize} oneClick=${photo.isOneClickUpload}"
                        )
                        // submit 前快照：task 内使用同一 epoch
                        val epoch = mCameraManager.uploadEpoch
                        uploadPool.submit {
                            // The task start is taken inside the task, so any queue wait in the
                            // pool is not part of the measured upload time.
                            val taskStart = System.currentTimeMillis()
                            try {
                                // epoch 已失效：丢弃
                                if (!mCameraManager.isCurrentEpoch(epoch)) {
                                    KLog.info("UploadPool", "stale drop name=${photo.imageName} epoch=$epoch now=${mCameraManager.uploadEpoch}")
                                    // Each early drop calls finishTask and clears the retry count,
                                    // freeing the slot and the reserved handle without an upload.
                                    finishTask(photo.handler); uploadRetryManager.clearRetry(photo); return@submit
                                }
                                // 期间已撤回：丢弃
                                if (mCameraManager.isHandleExcluded(photo.handler)) {
                                    KLog.debug("UploadPool", "skip withdrawn name=${photo.imageName} handler=${photo.handler}")
                                    finishTask(photo.handler); uploadRetryManager.clearRetry(photo); return@submit
                                }
                                // isEitherTerminal checks the stored state and the photo's own
                                // state; if it reports either as terminal, the photo is finished
                                // without uploading.
                                if (UploadPipelineSafety.isEitherTerminal(mCameraManager.getPhotoStateByName(photo), photo.photoState)) {
                                    KLog.debug("UploadPool", "skip already success/busy name=${photo.imageName} handler=${photo.handler}"); finishTask(photo.handler); uploadRetryManager.clearRetry(photo); return@submit
                                }
                                // 开始上传，持久化状态
                                val inUploadStateValue = photo.setPhotoState(4)
                                mCameraManager.updatePhotoState(inUploadStateValue)
                                // When isUploadAllowed() returns true, no upload happens. The
                                // photo gets state -1, code -1100 and a fixed error, and goes
                                // straight to pipeline failure handling without a retry.
                                if (AppPreferences.getInstance().isUploadAllowed()) {
                                    // 模拟上传失败（跳过真实上传）
                                    KLog.warn("模拟上传失败(跳过真实上传): ${photo.imageName}")
                                    val failPhoto = photo.setPhotoState(-1)
                                        .setCode( -1100).setError("模拟上传失败")
                                    failPhoto.persist()
                                    mCameraManager.handleUploadFailure(failPhoto)
                                    uploadRetryManager.clearRetry(photo); finishTask(photo.handler); return@submit
                                }
                                // isAutoUploadEnabled picks the storage-check route with
                                // CosTokenCallback; otherwise a token is requested with
                                // OssTokenCallback. Either way the slot stays held until a
                                // callback reaches finishTask.
                                if (mCameraManager.isAutoUploadEnabled()) {
                                    // 腾讯云Cos上传
                                    KLog.info("腾讯云Cos上传: ${photo.imageName}, photoState = ${photo.photoState}")
                                    PhotoUploader.checkUploadPhotoStorage(
                                        this, Schedulers.io(), Schedulers.io(), photo,
                                        CosTokenCallback(this, epoch, photo, taskStart)
                                    )
                                } else {
                                    PhotoUploader.getUploadToken(
                                        this, Schedulers.io(), Schedulers.io(), photo,
                                        OssTokenCallback(this, epoch, photo, taskStart)
                                    )
                                }
                            } catch (t: Throwable) {
                                KLog.error("UploadPool", "task error name=${photo.imageName}: ${t.message}")
                                // task 异常：保底收尾，释放槽位
                                uploadRetryManager.clearRetry(photo)
                                // A -1100 failure is persisted only if the epoch is still current,
                                // while finishTask runs regardless so the slot is returned.
                                if (mCameraManager.isCurrentEpoch(epoch)) {
                                    val errorStateValue = photo.setPhotoState(-1)
                                        .setCode( -1100).setError(t.message)
                                    errorStateValue.persist()
                                    mCameraManager.handleUploadFailure(errorStateValue)
                                }
                                finishTask(photo.handler)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                KLog.error("UploadPool", "dispatch loop error: ${e.message}")
            }
        }
    }

    /** 写回照片状态 */
    private fun UploadPhoto.persist() {
        mCameraManager.updatePhotoState(this)
    }

    @SuppressLint("DefaultLocale")
    internal fun uploadViaOss(
        photo: UploadPhoto,
        model: GetTokenModel,
        taskStartTime: Long,
        epoch: Int,
    ) {
        // The file size is read before uploading and later feeds the bandwidth statistics in
        // handleUploadSuccess.
        val fileSize = FileUtils.getLength(photo.imageCompressPath)

        PhotoUploader.uploadPhoto(
            this,
            Schedulers.io(),
            photo,
            photo.imageCompressPath,
            model,
            object : UploadCallback {
                override fun onSuccess(key: String?, data: UploadImageInfoBean) {
                    if (isStale(epoch, photo)) return
                    val photSuccess =
                        photo.setPhotoState(5).setPhotoId(data.photoId).setCode(0)
                    // On success, the order is: state 5 and photoId persisted, statistics and
                    // concurrency updated, slot freed, then the pipeline's own success handling.
                    photSuccess.persist()
                    handleUploadSuccess(photo, taskStartTime, fileSize)
                    finishTask(photo.handler)
                    mCameraManager.handleUploadSuccess(photSuccess)
                }

                override fun onFailure(errorInfo: ErrorInfo) {
                    if (isStale(epoch, photo)) return
                    KLog.error("上传失败: ${photo.imageName}, errorInfo = ${errorInfo.errorMsg}")
                    // errorCode2 becomes the code that drives the fatal check and the retry
                    // decision.
                    handleUploadFailure(
                        photo,
                        errorInfo.errorMsg,
                        errorInfo.errorCode2,
                        taskStartTime
                    )
                }
            }
        )
    }

    @SuppressLint("DefaultLocale")
    internal fun uploadViaCos(
        photo: UploadPhoto,
        bean: GetTokenModel,
        taskStartTime: Long,
        epoch: Int
    ) {
        // This follows the same success and failure handling as uploadViaOss. Here taskStartTime
        // is the dispatch time, so the elapsed time includes the storage check.
        val fileSize = FileUtils.getLength(photo.imageCompressPath)
        PhotoUploader.uploadByCos(
            this,
            this,
            Schedulers.io(),
            Schedulers.io(),
            photo,
            bean,
            object : UploadCallback {
                override fun onSuccess(key: String?, data: UploadImageInfoBean) {
                    if (isStale(epoch, photo)) return
                    val succ = photo.setPhotoState(5).setPhotoId(data.photoId).setCode( 0)
                    succ.persist()
                    handleUploadSuccess(photo, taskStartTime, fileSize)
                    finishTask(photo.handler)
                    mCameraManager.handleUploadSuccess(succ)
                }

                override fun onFailure(errorInfo: ErrorInfo) {
                    if (isStale(epoch, photo)) return
                    handleUploadFailure(
                        photo, errorInfo.errorMsg, errorInfo.errorCode2, taskStartTime
                    )
                }
            }
        )
    }

    /** 按 [BandwidthEstimator.getLevel] 调整上传池容量；目标值不大于 0 时跳过。 */
    private fun adjustConcurrency(reason: String) {
        val c = uploadPool ?: return
        val target = uploadConcurrencyController.getLevel()
        if (target <= 0) {   // 目标并发为 0：跳过本轮调节
            KLog.debug("UploadPool", "concurrency target=0 ($reason), skip adjust")
            return
        }
        // Example: capacity 3 and level 5 sets capacity 5 and logs "3 → 5". Level 3 still calls
        // setCapacity(3) but logs nothing, and level 0 returns before touching the pool.
        val change = c.capacity
        c.setCapacity(target)
        if (change != target) KLog.info(
            "UploadPool",
            "concurrency adjust $change → $target ($reason)"
        )
    }

    /** 回调开头 epoch 校验：已过期则收尾并清除重试计数，返回 true */
    internal fun isStale(epoch: Int, photo: UploadPhoto): Boolean =
        if (mCameraManager.isCurrentEpoch(epoch)) false
        else { KLog.info("UploadPool", "stale callback drop name=${photo.imageName} epoch=$epoch now=${mCameraManager.uploadEpoch}"); finishTask(photo.handler); uploadRetryManager.clearRetry(photo); true }

    /** 授权失败：规范化错误码后走统一的上传失败处理。 */
    internal fun handleAuthFailure(
        photo: UploadPhoto,
        message: String?,
        code: Int,
        taskStartTime: Long
    ) {
        // The normalized code may differ from the received one, and the fatal-code check in
        // handleUploadFailure uses the normalized value.
        val normalizedCode = ErrorInfo.normalizeCode(code, message)
        KLog.error("上传授权失败(耗时: ${System.currentTimeMillis() - taskStartTime}ms): $message, code=$code→$normalizedCode，${photo.imageName}")
        handleUploadFailure(photo, message, normalizedCode, taskStartTime)
    }

    /** 上传失败收尾：已成功则忽略；否则反馈网络质量，可重试时延时重新入队，不可重试时置为失败。 */
    private fun handleUploadFailure(photo: UploadPhoto, message: String?, code: Int, taskStartTime: Long) {
        // 本地状态或入参状态已是上传成功(5)：忽略本次失败
        val done = mCameraManager.getPhotoStateByName(photo) == UploadStatus.UPLOADED || photo.photoState == UploadStatus.UPLOADED
        // Returning early here still frees the slot and the retry count, so an already uploaded
        // photo is never retried or marked failed.
        if (done) {
            KLog.warn("上传失败忽略(本地已成功): ${photo.imageName}, code=$code, msg=$message")
            uploadRetryManager.clearRetry(photo); finishTask(photo.handler); return
        }
        // The quality snapshot is taken before recordFailure, so the retry limit reflects the
        // quality seen before this failure is counted.
        val snapshot = networkQualityDetector.getCurrentQuality()
        networkQualityDetector.recordFailure()
        // code=-1 不下调并发
        if (code != -1) {
            uploadConcurrencyController.onFailure()
            adjustConcurrency("failure")
        }
        val elapsedTime = System.currentTimeMillis() - taskStartTime
        // A retry needs a non-fatal code and permission from the retry manager under the
        // snapshot's limit. Example: code 401 is fatal, so the photo becomes -1, goes to pipeline
        // failure handling and has its count cleared.
        val canRetry = !isFatalErrorCode(code) && uploadRetryManager.canRetry(photo, snapshot.retryCount)
        if (canRetry) {
            uploadRetryManager.incrementRetry(photo)
            val delayMs = uploadRetryManager.getRetryDelay(photo)
            // The tag is built per handle, for example retry_42 for handle 42.
            val retryTimerTag = "retry_${photo.handler}"
            val waitingState = photo.setPhotoState(3)
            KLog.warn("上传失败后重试(耗时: ${elapsedTime}ms)，${delayMs / 1000}s后第${uploadRetryManager.getRetryCount(photo)}次 (max=${snapshot.retryCount}): ${photo.imageName}, code=$code, msg=$message")
            waitingState.persist()
            // The photo re-enters its original queue type only when the delay ends. finishTask
            // below runs at once, so the slot is free during the wait.
            TimerManager.startTimerAfter(this, delayMs, retryTimerTag) {
                if (photo.isOneClickUpload) {
                    mCameraManager.insertSortedPhoto(photo)
                } else {
                    mCameraManager.enqueueRegularPhoto(photo)
                }
            }
            finishTask(photo.handler)
        } else {
            // 不可重试：直接置为失败
            val reason = if (code == -1) "业务不可重试错误" else "已达最大重试次数(max=${snapshot.retryCount})"
            KLog.error("上传失败不再重试(耗时: ${elapsedTime}ms): ${photo.imageName}, reason=$reason, code=$code, msg=$message")
            val abortedState = photo.setPhotoState(-1).setCode(code).setError(message)
            abortedState.persist()
            mCameraManager.handleUploadFailure(abortedState)
            uploadRetryManager.clearRetry(photo)
            finishTask(photo.handler)
        }
    }

    /** 上传成功收尾：反馈网络质量与并发 → 清除重试计数 → 记录进展 */
    private fun handleUploadSuccess(photo: UploadPhoto, taskStartTime: Long, fileSize: Long = 0L) {
        // The elapsed time and file size feed both the quality tracker and the estimator, then the
        // capacity is re-synced from the new level.
        val elapsedTime = System.currentTimeMillis() - taskStartTime
        networkQualityDetector.recordSuccess(fileSize, elapsedTime)
        uploadConcurrencyController.onSuccess(fileSize, elapsedTime)
        adjustConcurrency("success")
        uploadRetryManager.clearRetry(photo)
        markActivity()
        val pool = uploadPool
        KLog.debug(
            "UploadPool",
            "done name=${photo.imageName} handler=${photo.handler} cost=${elapsedTime}ms active=${pool?.activeCount}/${pool?.capacity} " +
                    "target=${uploadConcurrencyController.getLevel()} uploadQ=${mCameraManager.primaryQueueSize} oneClickQ=${mCameraManager.sortedQueueSize}"
        )
    }
}
