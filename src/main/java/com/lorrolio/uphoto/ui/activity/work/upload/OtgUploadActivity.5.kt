package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import app.upload.callback.PhotoPageView
import app.upload.callback.PhotoSizeListener
import app.upload.callback.ShareResultListener
import app.upload.callback.UploadCallback
import app.upload.UploadPipeline
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityOtgUploadBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.dialog.CardMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadPhotoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadVideoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.been.ImageCompressSizeBean
import com.lorrolio.uphoto.upload.been.UploadModeBean
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.CompressSize
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.enums.UploadMode
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand
import com.lorrolio.uphoto.upload.utils.NetworkQualityTracker
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.DialogUtils
import com.lorrolio.uphoto.utils.LiveUploadUtils
import com.lorrolio.uphoto.utils.ViewUtils
import config.DebugConfig
import ext.getColorCompat
import ext.setDrawableRes
import ext.setTextColorRes
import upload.listener.TaskCallback
import upload.listener.UploadPhotoListener
import titlebar.TitleBarListener
import app.media.CameraConnectLogger
import app.media.StorageUtils
import app.media.ThumbnailSaver
import app.media.TimerManager

@SuppressLint("SetTextI18n")
class OtgUploadActivity : BaseActivity<ActivityOtgUploadBinding>(),
    PhotoPageView, TitleBarListener,
    ShareResultListener, UploadPhotoMenuOtgDialog.ConfirmListener,
    UploadVideoMenuOtgDialog.OnSelectedListener,
    CardMenuOtgDialog.CardSelectListener {

    companion object {
        const val CANCEL_TEXT = "取消"
        const val ACTION_ADD_PHOTO = "addPhoto"
    }

    private var photoCount: Int = 0
    private var pageIndex = 0

    private var allList: UploadCallback? = null
    private var uploadingList: UploadCallback? = null
    private var albumPageView: UploadCallback? = null

    private var liveId = 0
    private var albumId = 0
    private var activityId = 0

    private lateinit var cameraManager: UploadPipeline

    private lateinit var appSettingManager: AppPreferences

    private var isLoadAllPhotos = false
    private var isPaused = false
    private var fileType: FileType = FileType.IMAGE

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }

    override fun onPhotoUploaded(photo: UploadPhoto, mPageState: PageState) {
        KLog.debug("失败、成功列表单个重传: ${photo.imageName}, photo.photoState = ${photo.photoState}")
        // A single photo is wrapped in a list so it takes the same retry path as a batch.
        retryPhotos(mutableListOf(photo), mPageState)
    }

    fun applyCameraSettings() {
        val appSetting = AppPreferences.getInstance()
        if (cameraManager.isImageOrRawFileType()) {
            updateUploadModeLabel()
            KLog.debug("imageCompressSize = ${appSetting.imageCompressSize}")
            // Choosing the RAW compress size also switches the file type to RAW.
            if (appSetting.imageCompressSize == CompressSize.RAW) {
                fileType = FileType.RAW
                cameraManager.fileType = (fileType)
            }

            cameraManager.compressSize = (appSetting.imageCompressSize)
            cameraManager.uploadMode = (appSetting.otgUploadMode)
            // Custom size and JPEG quality are applied only for CUSTOM; other sizes leave the
            // previous limits in place.
            if (appSetting.imageCompressSize == CompressSize.CUSTOM) {
                cameraManager.photoSizeLimit = (appSetting.imageCustomCompressSize)
                cameraManager.jpegQuality = (appSetting.imageCustomCompressQuality)
            }
        } else {
            cameraManager.videoCompressSize = (appSetting.videoCompressSize)
            cameraManager.videoQuality = (appSetting.videoQuality)
            // Video always uses manual upload, whatever the saved OTG upload mode is.
            cameraManager.uploadMode = (UploadMode.MANUAL)
            binding.tvSize.text = (appSetting.videoCompressSize.title
                    + "/" + appSetting.videoQuality.title)
        }
        // The preference hint appears on each call until isShowOtgSettingDialog is true.
        if (!appSetting.isShowOtgSettingDialog) {
            DialogUtils.showConfirmDialogWithColor(
                this,
                "温馨提示",
                "分辨率可设置偏好，前往【设置】-【权限与偏好设置】修改，选择后默认使用偏好分辨率",
                "我知道了",
                R.color.common_confirm, ConfirmDialogListener()
            )
        }
        this@OtgUploadActivity.appSettingManager = (appSetting)
    }

    private var connectState = 0
    private var cameraService: CameraService.CameraBinder? = null

    private var currentPhotoCount = 0
    private var serviceIntent: Intent? = null

    // 是否显示 AI算片
    private var aiDetectSwitch = -1

    /**
     * Runs at most one pending timeout: it returns early if the progress bar is already hidden or
     * a task is already waiting, so repeated calls never stack several timeouts.
     */
    fun hideProgressBarDelayed() {
        if (binding.llProgressBar.visibility == View.GONE) {
            return
        }
        if (pendingTask != null) {
            return
        }
        KLog.debug("相机已断开，10秒后隐藏照片读取进度条，当前 ${pageIndex}%")
        val activity = this
        val task = Runnable { onProgressTimeout(activity) }
        pendingTask = task
        // 10_000 ms is the 10-second delay named in the log line above.
        postDelayed(task, 10_000)
    }

    private var pendingTask: Runnable? = null

    override fun canLoadMore(): Boolean {
        // pageIndex is logged as a percentage, so more pages load only when reading has not
        // started (0) or has finished (100), never while a card read is partway through.
        return isLoadAllPhotos && (pageIndex == 0 || pageIndex == 100)
    }

    fun updatePhoneStorage() {
        ThumbnailSaver.runInBackground(this, object : TaskCallback<String> {
            override fun produce(): String {
                return StorageUtils.getFormattedAvailableStorage()
            }

            override fun consume(phoneMemory: String) {
                binding.tvStorage.setTextColor(
                    ContextCompat.getColor(
                        this@OtgUploadActivity,
                        if (phoneMemory.contains("MB")) R.color.color_FC423B else R.color.color_0785FE
                    )
                )
                binding.tvStorage.setDrawableRes(
                    if (phoneMemory.contains("MB"))
                        R.drawable.icon_phone_storage_red else R.drawable.icon_phone_storage
                )
                binding.tvStorage.setText(phoneMemory)
            }

            override fun onError(e: Throwable) {
                KLog.error(e.message)
            }
        })
    }

    /**
     * This must run before applyCameraSettings and onConfirmed, which read the lateinit
     * cameraManager assigned at the end of this method.
     */
    fun initCameraManager() {
        // 获取上传管理实例
        val manager = UploadPipeline.getInstance3()
        manager.setLifecycleOwner(this)
        manager.setLiveId(liveId)
        manager.setUploadType(UploadType.OTG)
        manager.setFileType(fileType)
        manager.cleanPhotoCache(this)
        manager.resetPipelineQueues()

        if (manager.isFastUploadMode) {
            // Posted to the view pager's queue, so the connected callback runs after the current
            // setup pass instead of inside it.
            binding.mViewpager.post { onCameraConnected(manager,this) }
        }

        manager.skipWaitingPhotos = false
        // 监听器添加前，先移除，避免因重复添加出现重复添加的情况
        if (cameraCallback != null) {
            manager.removeUploadListener(cameraCallback)
        }
        // A started upload and a finished upload both go through addPhotoItem, so the same photo
        // reaches it twice per upload.
        val listener = object : UploadPhotoListener {
            override fun onUploadStarted(photo: UploadPhoto) {
                addPhotoItem(photo)
            }

            override fun onUploadFinished(photo: UploadPhoto) {
                addPhotoItem(photo)
            }
        }
        manager.addUploadListener(listener)
        // Kept so the next call can remove exactly this listener before adding a new one.
        cameraCallback = listener
        cameraManager = manager
    }

    var cameraCallback: UploadPhotoListener? = null
    private var centerDialog: BaseCenterDialog? = null
    private var isOneClickEnabled = false

    fun checkCameraConnection() {
        if (cameraManager.isFastUploadMode) {
            // In fast upload mode an empty camera model means the camera is still connecting: the
            // connecting style is shown and the connection check is skipped until a model is
            // known.
            if (cameraManager.cameraModel.isNullOrEmpty()) { // 连接中
                KLog.debug("连接中...")
                binding.tvCameraState.shapeDrawableBuilder.apply {
                    q0(getColorCompat(R.color.color_DEEFFF))
                    E0(getColorCompat(R.color.color_D4E4FF))
                    U()
                }
                binding.tvCameraState.text = "相机连接中"
                binding.tvCameraState.setTextColorRes(R.color.color_0785FE)
                binding.tvCameraState.setDrawableRes(R.drawable.icon_camera_connecting)
                return
            }
        }
        onCameraConnectionChecked(false)
    }

    override fun onConfirmed(
        beforeCompressSize: CompressSize,
        beforeUploadModel: UploadMode,
        compressSizeBean: ImageCompressSizeBean,
        uploadModeBean: UploadModeBean
    ) {
        KLog.debug("图片压缩设置监听 ${beforeUploadModel.title} -> ${uploadModeBean.uploadMode.title}/${compressSizeBean.compressSize.title}")
        if (beforeUploadModel == UploadMode.MANUAL && uploadModeBean.uploadMode == UploadMode.AUTO) {
            // The brand dialogs only appear on a manual-to-auto switch when original files are
            // preferred; other brands switch with no dialog.
            if (cameraManager.isPreferOriginalFiles) {
                if (cameraManager.cameraBrand == CameraBrand.SONY) {
                    KLog.debug("索尼相机从手动点传模式切换到即拍即传模式")
                    centerDialog = DialogUtils.showSonyShootUploadDialog(this)
                    // For Sony the card read is stopped when changing to shoot-and-upload.
                    cameraService?.stopCameraStorageRead()
                } else if (cameraManager.cameraBrand == CameraBrand.FUJIFILM) {
                    KLog.debug("富士相机从手动点传模式切换到即拍即传模式")
                    centerDialog = DialogUtils.showFujifilmShootUploadDialog(this)
                }
            }
        }
        cameraManager.uploadMode = (uploadModeBean.uploadMode)
        KLog.debug("上传方式 = ${cameraManager.compressSize.title}/${cameraManager.uploadMode.title}")
        binding.tvSize.text = compressSizeBean.compressSize.title + "/" + uploadModeBean.uploadMode.title
        // 只有切换模式时才需要刷新
        KLog.debug("beforeCompressSize = ${beforeCompressSize.title}, mCameraManager.imageCompressSize = ${cameraManager.compressSize.title}, mCameraManager.uploadMode = ${cameraManager.uploadMode.title}")
        // Only a move across the RAW boundary counts. Changing between two non-RAW sizes updates
        // the label and upload mode but keeps the current lists and uploads.
        val hasUpdateToImage: Boolean =
            compressSizeBean.compressSize != CompressSize.RAW && beforeCompressSize == CompressSize.RAW
        val hasUpdateToRaw: Boolean =
            compressSizeBean.compressSize === CompressSize.RAW && beforeCompressSize != CompressSize.RAW
        if (hasUpdateToRaw || hasUpdateToImage) {
            // 切换格式时，更新 FileType,
            fileType = if (hasUpdateToImage) {
                FileType.IMAGE
            } else {
                FileType.RAW
            }
            cameraManager.fileType = (fileType)
            if (cameraManager.shouldUseOriginalOnly()) {
                allList?.filterPhotos(
                    cameraManager.photoList,
                    { photo -> matchesFileType(this@OtgUploadActivity, photo) },
                    object : PhotoSizeListener {
                        override fun onPhotoSize(photoSize: Int) {
                            this@OtgUploadActivity.dispatchUpdateCameraPhotosNum(photoSize)
                        }
                    })
                albumPageView?.filterPhotos(cameraManager.photoList, {
                    isRawPhoto(it)
                }, null)
            }
            // A format change stops all uploads, turns off one-click upload, empties every list
            // and, in fast mode, rereads the cards so the lists are rebuilt for the new file type.
            if (hasUpdateToRaw) {
                isLoadAllPhotos = false
                cameraManager.oneClickUploading = false
                cameraManager.stopUpload(true, true, false)
                DialogUtils.showOtgUploadAlert(this)
                fileType = FileType.RAW
                allList?.onAllUploadsFinished()
                allList?.onEmpty()
                albumPageView?.onEmpty()
                uploadingList?.onEmpty()
                if (cameraManager.isFastUploadMode) {
                    cameraService?.rereadStorageCards()
                }
            }
            if (hasUpdateToImage) {
                isLoadAllPhotos = false
                cameraManager.oneClickUploading = false
                cameraManager.stopUpload(true, true, false)
                fileType = FileType.IMAGE
                allList?.onAllUploadsFinished()
                allList?.onEmpty()
                albumPageView?.onEmpty()
                uploadingList?.onEmpty()
                if (cameraManager.isFastUploadMode) {
                    cameraService?.rereadStorageCards()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        KLog.info("OTG传输页面已打开")

        CameraConnectLogger.logAppInfo("OTG 传图页打开")

        liveId = getInt("liveId")
        albumId = getInt("albumId")
        fileType = FileType.fromCode(getInt("fileType"))
        activityId = getInt("userId")
        isOneClickEnabled = getBoolean("isVip")
        val albumName = getString("albumName")
        binding.tvTitle.text = getString("liveName")
        binding.tvPartitionName.text = albumName
        ViewUtils.requestFocusable(binding.tvTitle)
        binding.tvPhone.text = DeviceUtils.getDeviceSummary() + "_" + liveId

        NetworkQualityTracker.getInstance(this).reset()

        // Order matters: the service is started, then the manager is created, and only then are
        // the settings applied to it.
        startUploadService()
        initCameraManager()
        setupTabLayout()

        applyCameraSettings()
        setupViewPager(albumName)

        val startDate = startCalendar
        val endDate = endCalendar
        DateUtils3.setSelectDateRange(startDate, endDate)

        trackUploadEvent()
        updatePhoneStorage()
        if (fileType === FileType.VIDEO) {
            LiveUploadUtils.openVideoPartition(this, liveId)
        }
        // In debug builds the space config loads once. Otherwise a timer fires right away (0 ms)
        // and then every 10 seconds (10 * 1000 ms).
        if (DebugConfig.isDebugEnabled()) {
            loadPhotoSpaceConfig()
        } else {
            val activity = this
            TimerManager.startPeriodicTimer(this, 0L, 10 * 1000L, javaClass.getSimpleName()) { l ->
                onRefreshTick(
                    activity, l
                )
            }
        }
        showPhotoProcessSettings()
        val me1 = this
        // The first tick runs 800 ms after setup.
        binding.mViewpager.postDelayed({ onTimerTick(me1) }, 800L)
    }

}
