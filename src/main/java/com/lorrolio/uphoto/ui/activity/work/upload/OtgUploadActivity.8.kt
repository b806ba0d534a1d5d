package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.view.View
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityOtgUploadBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline
import com.lorrolio.uphoto.ui.dialog.CardMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadPhotoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadVideoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.UploadMode
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.event.BatchApplyEnqueueEvent
import com.lorrolio.uphoto.upload.event.CameraBrandEvent
import com.lorrolio.uphoto.upload.event.CameraStateEvent
import com.lorrolio.uphoto.upload.event.PhotoEditedEvent
import com.lorrolio.uphoto.upload.event.PtpPhotoEvent
import com.lorrolio.uphoto.upload.event.ReadCameraPhotoEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import app.upload.OtgOfflineDialogs
import app.upload.UploadPipeline
import app.upload.callback.PhotoPageView
import app.upload.callback.PhotoSizeListener
import app.upload.callback.ShareResultListener
import app.upload.callback.UploadCallback
import app.media.MediaFileUtils
import app.media.TimerManager
import upload.listener.UploadPhotoListener
import titlebar.TitleBarListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("SetTextI18n")
class OtgUploadActivity : BaseActivity<ActivityOtgUploadBinding>(),
    PhotoPageView,
    TitleBarListener,
    ShareResultListener,
    UploadPhotoMenuOtgDialog.ConfirmListener,
    UploadVideoMenuOtgDialog.OnSelectedListener,
    CardMenuOtgDialog.CardSelectListener {

    companion object {
        const val CANCEL_TEXT = "取消"
    }

    /**
     * Set to null when live mode unbinds the service.
     */
    var cameraService: CameraService.CameraBinder? = null
    var isReady = false
    var isMtpLiveMode = false
    var liveId = 0
    var albumId = 0
    var currentDialog: BaseCenterDialog? = null
    var serviceConnection: ServiceConnection? = null
    var serviceIntent: Intent? = null

    /**
     * Volatile so that writes are visible across threads. onDestroy resets it to false.
     */
    @Volatile
    var cacheChecking = false
    var allList: UploadCallback? = null
    var albumPageView: UploadCallback? = null
    var uploadingList: UploadCallback? = null
    var cameraListView: UploadCallback? = null
    var failedList: UploadCallback? = null
    var cameraCallback: UploadPhotoListener? = null
    var isAutoRefresh: Boolean = true
    var isAutoUpload: Boolean = false
    var fileType = FileType.IMAGE
    /**
     * Must be set before any EventBus event arrives. Every handler below reads it, and reading an
     * unset lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var mCameraManager: UploadPipeline

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraBrand(event: CameraBrandEvent) {
        KLog.info("收到 CameraBrandEvent 通知，cameraBrand = " + event.cameraBrand.name)
        if (mCameraManager.shouldUseOriginalOnly()) {
            KLog.info("MTP相机边拍边传模式，解绑相机服务")
            // 解绑相机服务
            this.isMtpLiveMode = true
            mBinding.mProgressBar.progress = 0
            mBinding.tvProgress.text = "0%"
            mBinding.llProgressBar.visibility = View.GONE

            cameraService?.let {
                serviceConnection?.let { connection ->
                    if (CameraService.serviceBound) {
                        unbindService(connection)
                    }
                    it.release()
                    serviceConnection = null
                }
                cameraService = null
            }
            return
        }
        TimerManager.cancelTimer("tag_start_compress")

        KLog.info("点选上传模式")
        // A new connection is created on every non-live brand event. BIND_AUTO_CREATE starts the
        // service if it is not already running.
        serviceConnection = createServiceConnection()
        val intent = Intent(this, CameraService::class.java)
        bindService(
            intent,
            serviceConnection!!,
            Context.BIND_AUTO_CREATE
        )
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewPhotoReceived(event: PtpPhotoEvent) {
        KLog.debug("MTP相机PTP模式收到新照片 filePath = ${event.photo.imagePath}")
        val photo = event.photo
        if (!mCameraManager.isPhotoMatchingFileType(photo)) {
            KLog.debug("文件格式不匹配")
            return
        }

        // A zero in either dimension means the size has not been loaded yet. size[0] is the width
        // and size[1] the height.
        if (photo.imageWidth == 0 || photo.imageHeight == 0) {
            // 宽高未加载的处理
            val size = MediaFileUtils.getImageSize(photo.imagePath)
            photo.imageWidth = size[0]
            photo.imageHeight = size[1]
        }

        photo.setLiveAlbumId(liveId, albumId)
        mCameraManager.addToPhotoList(photo)


        // This check runs after addToPhotoList. A photo whose name fails the IMAGE or RAW check
        // therefore stays in the manager's photo list but is never queued or shown.
        if ((fileType == FileType.IMAGE && !MediaFileUtils.isImageFile(photo.imageName)) ||
            (fileType == FileType.RAW && !MediaFileUtils.isRawFile(photo.imageName))
        ) {
            KLog.debug(if (fileType == FileType.IMAGE) "非JPEG格式" else "非RAW格式")
            return
        }


        // Auto mode marks the photo 3 and sends it straight to editing. Manual mode marks it 0 and
        // leaves it waiting in the album list.
        if (mCameraManager.getUploadMode() == UploadMode.AUTO) {
            // 自动上传模式：加入处理队列
            photo.photoState = 3
            mCameraManager.putPhotoInfo(photo.handler, photo)
            mCameraManager.putPhotoByName(photo)
            mCameraManager.setSkipWaitingPhotos(false)
            PhotoEditPipeline.enqueue(photo)
            uploadingList?.onPhotoDeleted(photo)
        } else {
            // 手动上传模式：加入待上传列表
            photo.photoState = 0
            mCameraManager.putPhotoInfo(photo.handler, photo)
            mCameraManager.putPhotoByName(photo)
            albumPageView?.onPhotoDeleted(photo)
        }

        // 更新UI显示（添加到相册全部列表）
        allList?.uploadPhoto(photo, object : PhotoSizeListener {
            override fun onComplete() {
                // With no selection list the count falls back to 0.
                val z = getSelectionList(this@OtgUploadActivity)
                var selectedCount = 0
                selectedCount = z?.getSelectedCount() ?: 0
                updateSelectedCount(this@OtgUploadActivity, selectedCount)

                refreshViews(this@OtgUploadActivity)
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhotoEdited(event: PhotoEditedEvent) {
        getPhotoAdapter().onPhotoEdited(event)
    }

    /**
     * 批量确认后入队
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBatchApplyEnqueue(event: BatchApplyEnqueueEvent) {
        val t0 = System.currentTimeMillis()
        val localPhotos = event.readyPhotos
        val downloadPhotos = event.downloadPhotos
        val nLocal = localPhotos.size
        val nDownload = downloadPhotos.size
        val photosSize = mCameraManager.getPhotoListSize()
        val editQ = mCameraManager.getRetryQueueSize()
        KLog.debug(
            "BatchApplyDbg",
            "OTG.1.recv local=$nLocal download=$nDownload photosSize=$photosSize editQ=$editQ compressQ=${mCameraManager.getPreparedQueueSize()} thread=${Thread.currentThread().name}"
        )
        // With nothing to queue, the lists, buttons and toast are left untouched.
        if (localPhotos.isEmpty() && downloadPhotos.isEmpty()) return

        var ts = System.currentTimeMillis()
        // Download photos get state 1 and go to the primary queue, while local photos get state 3
        // and go to the edit pipeline. Each locked handle is removed before the state changes.
        for (p in downloadPhotos) {
            p.setLiveAlbumId(liveId, albumId)
            mCameraManager.removeLockedHandle(p.handler)
            p.photoState = 1
            mCameraManager.putPhotoByName(p)
            mCameraManager.enqueuePrimaryPhoto(p)
        }
        KLog.debug(
            "BatchApplyDbg",
            "OTG.2.downloadQueue done n=$nDownload ms=${System.currentTimeMillis() - ts}"
        )

        ts = System.currentTimeMillis()
        for (p in localPhotos) {
            p.setLiveAlbumId(liveId, albumId)
            mCameraManager.removeLockedHandle(p.handler)
            p.photoState = 3
            mCameraManager.putPhotoByName(p)
        }
        KLog.debug(
            "BatchApplyDbg",
            "OTG.3.stateMaps done n=$nLocal ms=${System.currentTimeMillis() - ts}"
        )
        if (localPhotos.isNotEmpty()) {
            ts = System.currentTimeMillis()
            PhotoEditPipeline.enqueueBatch(localPhotos)
            KLog.debug(
                "BatchApplyDbg",
                "OTG.4.pipeline done n=${localPhotos.size} ms=${System.currentTimeMillis() - ts} editQ=${mCameraManager.getRetryQueueSize()} compressQ=${mCameraManager.getPreparedQueueSize()}"
            )
        }
        // Local photos come first, then downloads, and the capacity equals the total. For example,
        // 3 local and 2 download photos give 5 entries and a toast count of 5.
        val queued = ArrayList<UploadPhoto>(localPhotos.size + downloadPhotos.size)
        queued.addAll(localPhotos)
        queued.addAll(downloadPhotos)

        ts = System.currentTimeMillis()
        albumPageView?.onUploadStopped(false)
        KLog.debug(
            "BatchApplyDbg",
            "OTG.5.unUpload.refresh scheduled ms=${System.currentTimeMillis() - ts}"
        )
        ts = System.currentTimeMillis()
        uploadingList?.onAddPhotos(queued)
        KLog.debug(
            "BatchApplyDbg",
            "OTG.6.uploading.onAddPhotos n=${queued.size} ms=${System.currentTimeMillis() - ts}"
        )

        ts = System.currentTimeMillis()
        allList?.updatePhoto(null, true)
        KLog.debug("BatchApplyDbg", "OTG.7.camera.refreshStateOnly ms=${System.currentTimeMillis() - ts}")
        refreshButtons()
        val msg = "已加入修图/上传队列 ${queued.size} 张"
        showToast(msg)
        val totalMs = System.currentTimeMillis() - t0
        KLog.debug(
            "BatchApplyDbg",
            "OTG.8.done totalMs=$totalMs queued=${queued.size} editQ=${mCameraManager.getRetryQueueSize()} compressQ=${mCameraManager.getPreparedQueueSize()}"
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraConnectEvent(cameraStateEvent: CameraStateEvent) {
        KLog.info("收到通知 cameraStateEvent.state = " + cameraStateEvent.state)
        // States not listed here are ignored. 7 is a USB disconnect, 13 follows stopUpload
        // finishing its data, 14 clears the uploading list, and 10 marks the camera ready.
        when (cameraStateEvent.state) {
            1 -> setCameraModelAndState(true)

            3 -> setCameraModelAndState(true)

            0 -> {
                onCameraModeChanged(false, cameraStateEvent.state)
            }

            8 -> onCameraModeChanged(true, cameraStateEvent.state)

            7 -> {
                KLog.debug("相机USB断开")
                handleDisconnect(true, true)
                resetAfterDisconnect()
            }

            11 -> onCameraModeChanged(true, cameraStateEvent.state)
            12 -> onCameraModeChanged(true, cameraStateEvent.state)
            13 -> {
                KLog.debug("相机USB断开 stopUpload数据处理完成")
                allList?.onPhotoChanged(null)
                albumPageView?.onUploadStopped(true)
                uploadingList?.onBusyChanged(false)


            }

            14 -> {
                KLog.debug("停止并重新读取：清空上传中列表")
                uploadingList?.onEmpty()
                albumPageView?.onUploadStopped(true)
            }

            10 -> isReady = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onCameraReadPhotoEvent(event: ReadCameraPhotoEvent) {
        // Negative states report empty or missing storage. States not listed here are ignored.
        when (event.state) {
            100 -> handlePhotoAdded(event)
            101 -> handleReadFinished(event)
            103 -> handleStorageRefresh(event)

            104 -> {
                // The banner shows only in one-click mode, and only once every photo is cached.
                if (mCameraManager.isOneClickUpload()) {
                    if (mCameraManager.isAllCached()) {
                        KLog.info("一键上传照片缓存完成")
                        mBinding.downloadAllSuccess.view.visibility = View.VISIBLE
                    }

                }
            }
            105 -> {
                mBinding.tvCard.text =
                    mCameraManager.getStorageInfoAt(mCameraManager.getSelectedPhotoIndex()).getStorageLabel()
            }
            -104 -> {
                // A card is present but no photo handles were read, so the lists show empty and
                // the count resets to 0.
                allList?.let {
                    it.setEmptyState(true, null)
                    it.setQuestionView(false, true)
                }
                albumPageView?.onEmpty()
                KLog.warn("没有照片（没有读取到照片句柄）有存储卡，卡里没照片 setCameraModelAndState(false)")
                setCameraModelAndState(false)
                updateCountView(0)
                mBinding.llProgressBar.visibility = View.GONE
            }
            -102 -> {
                allList?.setQuestionView(false, false)
                KLog.warn("未检索到相机存储卡 setCameraModelAndState(true)")
                setCameraModelAndState(true)
            }
            -106 -> setCameraModelAndState(true)
            107 -> {
                KLog.debug("${event.photo.imageName}, 收到刷新Bitmap通知,保存缓存数据")
                allList?.onPhotoChanged(null)
                scheduleCacheSave(5000L)
            }
            // After a delete, all five lists are redrawn and the count is reset to 0 before
            // refreshAfterDelete runs.
            108 -> {
                allList?.onPhotoChanged(null)
                albumPageView?.onPhotoChanged(null)
                uploadingList?.onPhotoChanged(null)
                cameraListView?.onPhotoChanged(null)
                failedList?.onPhotoChanged(null)
                updateCountView(0)
                refreshAfterDelete()
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivChangeView -> onChangeViewClick()
            R.id.ivMulUpload -> onMulUploadClick()
            R.id.ivUpload -> onUploadClick()
            R.id.tvCard -> onCardClick()
            R.id.tvClear -> onClearClick()
            R.id.tvConnectHelp ->
                X5BrowserWhiteActivity.launchWithDefaults(this, ApiUrls.otgTransferUrl)
            R.id.tvEdit -> onEditClick()
            R.id.tvPartitionName -> onPartitionNameClick()
            R.id.tvSize -> onSizeClick()
        }
    }

    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        // Cleanup runs after super.onDestroy(). The binder is stopped and released before
        // unbinding, and unbinding again depends on the bound flag.
        super.onDestroy()
        releaseResources()
        TimerManager.cancelTimer("tag_start_compress")
        TimerManager.cancelTimer("tag_progress")

        unregisterListeners()
        cameraService?.let {
            it.stop()
            it.release()
        }

        // 解绑服务
        serviceConnection?.let { connection ->
            if (CameraService.serviceBound) {
                unbindService(connection)
            }
        }
        // Resets the shared manager so that it is left with no upload type, live id 0, uploads
        // stopped and no one-click upload in progress.
        mCameraManager.setUploadType(UploadType.NONE)
        mCameraManager.setLiveId(0)
        mCameraManager.stopUpload(false, true, false)
        mCameraManager.stopOriginPrefetch(true)
        KLog.debug("setOneClickUploadStart(false)")
        mCameraManager.setOneClickUploadStart(false)
        // The listener is removed from the manager before the reference is dropped.
        cameraCallback?.also {
            mCameraManager.removeUploadListener(it)
        }
        cameraCallback = null
        mCameraManager.setAllowPartialUploadFlag(true)
        serviceIntent?.let { stopService(it) }
        OtgOfflineDialogs.reset()
        cacheChecking = false
        KLog.debug("OtgUploadActivity - onDestroy")

    }
}
