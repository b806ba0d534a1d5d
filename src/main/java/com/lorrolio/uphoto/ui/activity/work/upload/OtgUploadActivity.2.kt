package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View
import app.upload.callback.PhotoPageView
import app.upload.callback.ShareResultListener
import app.upload.callback.UploadCallback
import camera.CameraManager
import com.lorrolio.uphoto.databinding.ActivityOtgUploadBinding
import com.lorrolio.uphoto.entity.LiveSpaceBean
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.dialog.CardMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.PhotoProcessSettingsDialog
import com.lorrolio.uphoto.ui.dialog.UploadPhotoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadVideoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.AppStatReporter
import com.lorrolio.uphoto.utils.DialogUtils
import com.lorrolio.uphoto.utils.UserInfoManager
import app.error.ErrorInfo
import app.media.MediaFileUtils
import app.photo.ui.PhotoEditRefresher
import app.photo.ui.PhotoProcessEntry
import app.status.RequestAction
import support.DialogHelper
import task.OtgTask
import titlebar.TitleBarListener

@SuppressLint("SetTextI18n")
class OtgUploadActivity : BaseActivity<ActivityOtgUploadBinding>(), PhotoPageView, TitleBarListener,
    ShareResultListener, UploadPhotoMenuOtgDialog.ConfirmListener, UploadVideoMenuOtgDialog.OnSelectedListener,
    CardMenuOtgDialog.OnCameraCardListener {

    companion object {
        /**
         * 10 * 1000 = 10000 ms, which is 10 seconds.
         */
        const val DELAY: Long = 10 * 1000
        const val PROGRESS_TAG = "tag_progress"
        const val TAG_START_COMPRESS = "tag_start_compress"
        const val OTG_DISCONNECT_TAG = "OtgDisconnect"

        //批量操作
        const val BATCH_LABEL = "批量操作"
        const val CANCEL_TEXT = "取消"

        const val MAX_RETRY_COUNT = 2

        const val ACTION_SET_OTG_PHOTO_NUM: String = "setOtgPhotoNum"

        const val ACTION_CACHE_PHOTO: String = "cachePhoto"

        const val ACTION_ADD_PHOTO: String = "addPhoto"

        /**
         * 10 * 1000 = 10000 ms.
         */
        const val TIMEOUT_MS: Long = 10 * 1000

        /** Callback that ignores its result. */
        private fun ignoreUnit(unit: Unit) {}

        /**
         * Raw-ness is decided from imagePath alone.
         */
        private fun isRawPhoto(photo: UploadPhoto): Boolean {
            return MediaFileUtils.isRawFile(photo.imagePath)
        }
    }

    /**
     * This holds a Lazy, not a calendar. The calendar is created on the first access to .value.
     */
    private val startCalendar = lazy { createPrimaryCalendar() }
    private var centerDialog: BaseCenterDialog? = null
    private var currentDialog: BaseCenterDialog? = null

    private var isFirstEnter: Boolean = false
    private var pendingRunnable: Runnable? = null
    private var isAddingPhoto: Boolean = false

    private var pageIndex = 0
    private var liveId = 0
    private var activityId = 0
    private var albumId = 0

    private val endCalendar = lazy { createSecondaryCalendar() }

    private var cameraService: CameraService.CameraBinder? = null

    private var photoCount = 0

    private var serviceConnection: ServiceConnection? = null
    private var serviceIntent: Intent? = null


    private var isAutoUpload: Boolean = false

    @Volatile
    private var isCacheChecking: Boolean = false

    private var exitConfirmed = true

    private lateinit var mCameraManager: CameraManager

    private lateinit var appSettingManager: AppPreferences

    private var connectState = 0

    private var otgTask: OtgTask? = null

    private var isAutoRefresh: Boolean = false
    private var isLoadAllPhotos: Boolean = false

    /**
     * -1 until a switch value arrives from the photo process entry.
     */
    private var aiDetectSwitch = -1
    private var fileType = FileType.IMAGE
    private var uploadType = OneClickUploadType.PHOTOS_ALL
    /**
     * -1 means no external count. refreshUploadCounts only reads it when it is zero or more.
     */
    private var uploadingCount: Int = -1
    private var unUploadedCount: Int = -1
    private var isOneClickEnabled = false

    private var allList: UploadCallback? = null
    private var cameraListView: UploadCallback? = null
    private var albumPageView: UploadCallback? = null
    private var uploadingList: UploadCallback? = null

    private var failedList: UploadCallback? = null
    private var lastSelectedIndex = -1

    private var isStartObserveUploadQueue = false

    private var isReady = false

    private fun showPhotoProcessSettings() {
        PhotoProcessEntry.bindEntry(this, binding.root, fileType, liveId,
            object : PhotoProcessSettingsDialog.Listener {
                override fun onAiDetectSwitchChanged(switchValue: Int) {
                    aiDetectSwitch = switchValue
                    PhotoProcessEntry.refreshStatus(binding.root, switchValue)
                }

                override fun getHostActivity(): BaseActivity<*> {
                    return this@OtgUploadActivity
                }

            }) {
            // This callback and onAiDetectSwitchChanged both store the value and refresh the
            // status, so the field and the display stay in step.
            aiDetectSwitch = it
            PhotoProcessEntry.refreshStatus(binding.root, it)
        }
    }

    /**
     * 刷新上传件数统计显示
     * 根据当前上传状态计算正在上传、未上传、成功、失败的件数
     */
    @SuppressLint("DefaultLocale", "SetTextI18n")
    private fun refreshUploadCounts() {
        // 获取内部统计的上传/未上传数量
        var uploadingNum = uploadingList?.getSelectedCount() ?: 0
        // When an external uploading count is set (zero or more), it replaces the list's own count
        // only while the list reports nothing uploading and a one-click upload is running. In
        // every other case the external counts are reset and the list's own numbers are shown.
        var unUploadNum = albumPageView?.getSelectedCount() ?: 0
        val uploadingNumber = this.uploadingCount
        val unUploadNumber = this.unUploadedCount
        if (uploadingNumber >= 0) {  // 使用外部数据时优先
            if (uploadingNum <= 0) {
                if (mCameraManager.isOneClickUploading()) {
                    uploadingNum = uploadingNumber
                    // A negative unUploadedCount means no external value, so the album view's
                    // selected count stays.
                    unUploadNum = if (unUploadNumber >= 0) unUploadNumber else unUploadNum
                } else {
                    resetUploadCounts()
                }
            } else {
                resetUploadCounts()
            }
        }

        // 更新UI显示
        // 更新未上传、正在上传、上传成功、上传失败的件数
        binding.tvUnUploadNum.text = "${unUploadNum}\n未上传"
        binding.tvUploadingNum.text = "${uploadingNum}\n上传中"
        binding.tvUploadSuccessNum.text = "${cameraListView?.getSelectedCount()}\n已上传"
        binding.tvUploadFailedNum.text = "${failedList?.getSelectedCount()}"

        // 一键上传成功
        if (mCameraManager.hasNoReservedHandles()) {
            if (mCameraManager.isOneClickUploading()) {
                if (mCameraManager.hasNoSortedPhotos()) {
                    KLog.info("一键上传完成")
                    resetUploadCounts()
                    DialogUtils.showLeftButtonDialog(
                        this,
                        "温馨提示",
                        "一键上传任务已完成",
                        "确认",
                        CancelDialogListener(),
                    )
                    KLog.debug("setOneClickUploadStart(false)")
                    // Clearing the one-click flag makes the check above fail on later refreshes,
                    // so the finish dialog is shown only once per run.
                    mCameraManager.setOneClickUploading(false)
                    isCacheChecking = false
                    binding.downloadAllSuccess.view.visibility = View.GONE
                }
            }
        }
        updatePhoneStorage()
    }

    private var pendingCount: Int = 0
    private var failedCount: Int = 0

    private fun savePhotoDataIfConnected() {
        // Photo data is saved only while a camera brand is detected.
        if (mCameraManager.getCameraBrand() != CameraBrand.NONE) {
            KLog.info("保存照片数据")
            mCameraManager.savePhotoData()
        }
    }

    private fun recordUploadEvent() {
        AppStatReporter.fetchUserInfoThenTrack(
            this,
            if (fileType == FileType.IMAGE) "UP_PHOTO" else "UP_VIDEO"
        )
    }

    private fun isMatchingFileType(photo: UploadPhoto): Boolean {
        // && binds tighter than ||, so this is true for a raw file under RAW or an image file
        // under IMAGE. Any other fileType always gives false.
        return fileType == FileType.RAW && MediaFileUtils.isRawFile(photo.imagePath)
                || fileType == FileType.IMAGE && MediaFileUtils.isImageFile(photo.imagePath)
    }

    /**
     * The refresher is built on the first getPhotoAdapter call. Each change is sent to all five
     * lists, and lists that are still null are skipped.
     */
    private val bindingLazy by lazy {
        PhotoEditRefresher(
            this,
            { findPhotoByHandler(it) },
            { photo ->
                allList?.onNotifyPhotoChanged(photo)
                albumPageView?.onNotifyPhotoChanged(photo)
                uploadingList?.onNotifyPhotoChanged(photo)
                cameraListView?.onNotifyPhotoChanged(photo)
                failedList?.onNotifyPhotoChanged(photo)
            })
    }

    private fun getPhotoAdapter(): PhotoEditRefresher {
        return bindingLazy
    }

    private fun createServiceConnection(): ServiceConnection {
        return object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                KLog.debug("服务已断开连接")
            }

            override fun onServiceConnected(
                name: ComponentName,
                service: IBinder
            ) {
                KLog.info("服务绑定成功 开始读取存储卡信息")
                (service as CameraService.CameraBinder).run {
                    startOtgScan()
                    startCameraStorageRead()
                    cameraService = this
                }
            }
        }
    }

    /**
     * 更新视图，根据otg的状态隐藏相关按钮
     */
    private fun updateViewForMode() {
        // A connectState outside 0 to 4 matches no branch and leaves every view unchanged.
        when (connectState) {
            1, 2 -> {
                if (binding.tvClear.visibility == View.VISIBLE) {
                    binding.tvClear.visibility = View.GONE
                }
                if (binding.tvEdit.visibility == View.VISIBLE) {
                    binding.tvEdit.visibility = View.GONE
                }
                binding.ivChangeView.alpha = 1f
                binding.ivChangeView.isClickable = true
            }

            0 -> {
                binding.tvClear.text = "清空状态"
                if (binding.tvClear.visibility == View.GONE) {
                    binding.tvClear.visibility = View.VISIBLE
                }
                if (binding.tvEdit.visibility == View.VISIBLE) {
                    binding.tvEdit.visibility = View.GONE
                }
                binding.ivChangeView.alpha = 1f
                binding.ivChangeView.isClickable = true
            }

            3 -> {
                binding.tvClear.text = "清空记录"
                binding.tvClear.visibility = if ((cameraListView?.getSelectedCount() ?: 0) > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // States 3 and 4 dim the view switch to 0.3 alpha and make it unclickable. States
                // 0 to 2 restore it.
                binding.ivChangeView.alpha = 0.3f
                binding.ivChangeView.isClickable = false
                if (binding.tvEdit.visibility == View.VISIBLE) {
                    binding.tvEdit.visibility = View.GONE
                }
            }

            // Once no failed items remain, the edit button goes back to the batch label and the
            // failed list's selection mode is cancelled, so batch mode cannot outlive its last
            // item.
            4 -> {
                if (binding.tvClear.visibility == View.VISIBLE) {
                    binding.tvClear.visibility = View.GONE
                }
                val failedNum = failedList?.getSelectedCount() ?: 0
                binding.tvEdit.visibility = if (failedNum > 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                if (failedNum == 0) {
                    binding.tvEdit.text = BATCH_LABEL
                    failedList?.onCancel2()
                }
                binding.ivChangeView.alpha = 0.3f
                binding.ivChangeView.isClickable = false
            }
        }
    }

    @SuppressLint("DefaultLocale", "SetTextI18n")
    private fun loadPhotoSpaceConfig() {
        HttpClient.requestActivityCached(
            this,
            false,
            url = "srv/activity-photo-space-config/app/%d/%d".format(liveId, activityId),
            clazz = LiveSpaceBean::class.java,
            callback = object : HttpClient.ResponseCallback<LiveSpaceBean> {
                // Errors are ignored, so the space view keeps whatever state it already had.
                override fun onError(e: ErrorInfo, action: RequestAction) {
                }

                override fun onSuccess(data: LiveSpaceBean) {
                    // The activity space wins when isConsumeTimes() is 1 and its warning is
                    // nonzero. Otherwise the photo space is shown, but only when otgConnected is
                    // false and its own warning is nonzero. If neither applies, the space view is
                    // left as it was.
                    if (data.activityPhotoSpace.isConsumeTimes() == 1 && data.activityPhotoSpace.warning != 0) {
                        binding.spaceView.run {
                            tvSpaceUsed.text = "剩余容量：${data.activityPhotoSpace.remain}"
                            flSpace.visibility = View.VISIBLE
                            tvVip.visibility =
                                if (otgType == UserInfoManager.getInstance().id) View.VISIBLE else View.GONE
                            tvVip.setOnClickListener {
                                DialogHelper.pickStorageDir(this@OtgUploadActivity)
                                { s ->
                                    X5BrowserWhiteActivity.startBrowser(
                                        this@OtgUploadActivity.activityContext,
                                        ApiUrls.serviceCapacityUrl + pageNo,
                                        certCode = s
                                    )
                                }
                            }
                        }
                    } else {
                        if (!otgConnected && data.photoSpace.warning != 0) {
                            binding.spaceView.run {
                                tvSpaceUsed.text = "剩余容量：${data.photoSpace.remain}"
                                flSpace.visibility = View.VISIBLE
                                tvVip.visibility =
                                    if (otgType == UserInfoManager.getInstance().id) View.VISIBLE else View.GONE
                                tvVip.setOnClickListener {
                                    DialogHelper.pickStorageDir(this@OtgUploadActivity)
                                    { s ->
                                        X5BrowserWhiteActivity.startBrowser(
                                            this@OtgUploadActivity.activityContext,
                                            ApiUrls.serviceCapacityUrl,
                                            certCode = s
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        )
    }
}
