/*
 * Runs the upload screen for a camera on OTG USB. initData reads the launch extras, sets up the
 * shared UploadPipeline with this page's upload listener, binds CameraService to read storage
 * cards, and builds five tab pages: all camera photos, not uploaded, uploading, succeeded and
 * failed. The page keeps each tab's UploadCallback in a field. Camera-state and read-progress
 * events arrive over EventBus on the main thread and are routed by their numeric state to handlers
 * that redraw the pages, the camera badge, the progress bar and the counts. One-click upload has a
 * connected path, which partitions photos on a tagged background task, and a disconnected path,
 * which filters eligible photos and checks local originals through the nested task classes. Those
 * classes reach the activity through companion accessors, and onDestroy resets the shared pipeline
 * and unbinds the service.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import app.ext.getColorCompat
import app.ext.setDrawableRes
import app.ext.setTextColorRes
import org.greenrobot.eventbus.EventBus
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View
import app.upload.callback.PhotoPageView
import app.upload.callback.ShareResultListener
import app.upload.callback.UploadCallback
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
import com.lorrolio.uphoto.utils.UserInfoManager
import app.media.MediaFileUtils
import app.error.ErrorInfo
import app.photo.ui.PhotoEditRefresher
import app.photo.ui.PhotoProcessEntry
import app.status.RequestAction
import task.OtgTask
import com.hjq.bar.OnTitleBarListener
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.blankj.utilcode.util.SizeUtils
import com.lorrolio.uphoto.entity.events.NoticeEvent
import com.lorrolio.uphoto.ui.adapter.LargeFragmentsPagerAdapter
import com.lorrolio.uphoto.ui.fragment.work.upload.OtgCameraUploadFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.OtgUnUploadFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.OtgUploadFailedFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.OtgUploadSuccessFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.OtgUploadingFragment
import com.lorrolio.uphoto.ui.popup.ViewListPopup
import com.lorrolio.uphoto.ui.services.UploadServices
import com.lorrolio.uphoto.upload.event.CameraBrandEvent
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.PhotoPermissionHelper
import java.util.Calendar
import java.util.Locale
import upload.listener.UploadPhotoListener
import app.upload.UploadPipeline
import app.media.Debouncer
import app.media.TimerManager
import com.blankj.utilcode.util.NetworkUtils
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.upload.OneClickUploadHelper
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.event.UploadStateEvent
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.ShareHelper
import com.lorrolio.uphoto.utils.ToastUtils
import upload.listener.TaskCallback
import camera.upload.UploadStatus
import app.media.ThumbnailSaver
import androidx.core.content.ContextCompat
import app.upload.callback.PhotoSizeListener
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.upload.been.ImageCompressSizeBean
import com.lorrolio.uphoto.upload.been.UploadModeBean
import com.lorrolio.uphoto.upload.enums.CompressSize
import com.lorrolio.uphoto.upload.enums.UploadMode
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.utils.NetworkQualityTracker
import com.lorrolio.uphoto.utils.LiveUploadUtils
import com.lorrolio.uphoto.utils.ViewUtils
import config.DebugConfig
import app.media.CameraConnectLogger
import app.media.StorageUtils
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.upload.OtgConnState
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.utils.NetworkHelper
import app.dialog.PhotoTimeRangeDialogs
import android.view.Gravity
import com.lorrolio.uphoto.entity.AiSetBean
import com.lorrolio.uphoto.entity.events.ApplyEditParamsChangedEvent
import com.lorrolio.uphoto.ui.dialog.LiveAlbumDialog
import com.lorrolio.uphoto.ui.dialog.VideoPartitionDialog
import com.lorrolio.uphoto.upload.event.ReadCameraPhotoEvent
import app.upload.OtgOfflineDialogs
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.content.Context
import com.lorrolio.uphoto.upload.event.BatchApplyEnqueueEvent
import com.lorrolio.uphoto.upload.event.CameraStateEvent
import com.lorrolio.uphoto.upload.event.PhotoEditedEvent
import com.lorrolio.uphoto.upload.event.PtpPhotoEvent
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.activity.work.edit.PendingEditParams
import com.lorrolio.uphoto.upload.event.LookBigPhotoUploadEvent
import com.lorrolio.uphoto.upload.event.PhotoInfoChangeEvent
import com.lorrolio.uphoto.upload.event.RatingLockEvent
import com.lorrolio.uphoto.upload.event.SonyUsbTypeEvent
import com.lorrolio.uphoto.upload.event.StorageWarnEvent
import bean.VideoQualityBean
import com.lorrolio.uphoto.ui.dialog.OneKeyUploadOtgDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.upload.been.VideoCompressSizeBean
import controller.UploadController
import android.app.Activity
import android.app.Dialog
import androidx.compose.runtime.internal.StabilityInferred
import com.hjq.shape.builder.ShapeDrawableBuilder
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.ui.activity.work.CameraErrorActivity
import com.lorrolio.uphoto.utils.VibrationHelper
import app.media.ActivityTracker
import helper.UploadHelper
import app.upload.callback.ResultCallback

/**
 * OTG上传活动页面
 *
 * Upload screen for a camera attached over OTG USB. It switches storage cards, shows the
 * upload-mode label, reacts to camera connect and disconnect, and starts one-click uploads whether
 * or not the camera is still attached.
 *
 * Routes upload bus events, all on the main thread, to the page callbacks. Any callback still null
 * makes its call a no-op.
 */
@SuppressLint("SetTextI18n")
@StabilityInferred(parameters = 0)
class OtgUploadActivity : BaseActivity<ActivityOtgUploadBinding>(), PhotoPageView, OnTitleBarListener,
    ShareResultListener, UploadPhotoMenuOtgDialog.ConfirmListener, UploadVideoMenuOtgDialog.OnSelectedListener,
    CardMenuOtgDialog.CardSelectListener {

    companion object {
        const val DELAY: Long = 10 * 1000
        /**
         * Tag of the progress-stall timer. observeProgress starts and cancels it through this
         * constant, but checkProgressStall and onDestroy also cancel by the literal
         * "tag_progress", so the constant and the literals must stay equal.
         */
        const val PROGRESS_TAG = "tag_progress"
        /**
         * Same value as the literal "tag_start_compress" that onCameraBrand and onDestroy cancel;
         * changing only the constant leaves those cancellations on the old tag.
         */
        const val TAG_START_COMPRESS = "tag_start_compress"
        /** OTG 断开相关日志 Tag */
        const val OTG_DISCONNECT_TAG = "OtgDisconnect"
        const val OTG_DISCONNECT = "OtgDisconnect"

        //批量操作
        const val BATCH_LABEL = "批量操作"
        /**
         * BATCH_LABEL and BATCH_OPERATION hold the same text, and toggleBatchEdit compares the
         * failed-tab button against the literal 批量操作. Renaming the label in one place only would
         * leave that toggle stuck in one direction.
         */
        const val BATCH_OPERATION = "批量操作"
        // 取消文案
        const val CANCEL_TEXT = "取消"
        /**
         * CANCEL_TEXT is the text toggleBatchEdit puts on the button while batch mode is on, and
         * the button text of the blocking dialogs in the partition and card switchers.
         */
        const val CANCEL = "取消"
        private const val DIALOG_TITLE = "温馨提示"

        const val MAX_RETRY_COUNT = 2

        /**
         * Same string as the debounce key in scheduleOtgPhotoNumUpdate.
         */
        const val ACTION_SET_OTG_PHOTO_NUM: String = "setOtgPhotoNum"

        /**
         * Same string as the debounce key in scheduleCachePhoto and the key onPhotoReadComplete
         * cancels with Debouncer.cancelTask.
         */
        const val ACTION_CACHE_PHOTO: String = "cachePhoto"

        const val ACTION_ADD_PHOTO: String = "addPhoto"

        const val TIMEOUT_MS: Long = 10 * 1000

        /** Callback that ignores its result. */
        private fun ignoreUnit(unit: Unit) {}

        /**
         * Writes the extras under the keys initData reads back. liveBean.userId goes under
         * "userId", which initData stores in activityId, and fileType travels as its integer type
         * code. A context that is not an Activity, such as an application or service context,
         * needs FLAG_ACTIVITY_NEW_TASK or startActivity fails.
         */
        fun launch(context: Context, liveBean: LiveBean, albumId: Int, albumName: String, isVip: Boolean?, fileType: FileType) {
            val intent = Intent(context, OtgUploadActivity::class.java)
            intent.putExtra("liveId", liveBean.id)
            intent.putExtra("liveName", liveBean.title)
            intent.putExtra("userId", liveBean.userId)
            intent.putExtra("albumId", albumId)
            intent.putExtra("albumName", albumName)
            intent.putExtra("isVip", isVip)
            intent.putExtra("fileType", fileType.type)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        // Accessors the helper tasks and listeners below (and OneKeyPartitionTask, ReUploadTask,
        // OneKeyDisconnectTask) reach the activity through.
        fun getCameraManager(activity: OtgUploadActivity): UploadPipeline = activity.mCameraManager
        fun getViewBinding(activity: OtgUploadActivity): ActivityOtgUploadBinding = activity.binding
        fun getAllList(activity: OtgUploadActivity): UploadCallback? = activity.allList
        fun getUnUploadFragment(activity: OtgUploadActivity): UploadCallback? = activity.albumPageView
        fun getUploadingFragment(activity: OtgUploadActivity): UploadCallback? = activity.uploadingList
        /**
         * getPageNo returns liveId and getSelectedCount returns albumId. OneKeyRecheckTask passes
         * them to setLiveAlbumId in that order, so swapping either accessor would swap the live
         * and album ids on re-queued photos.
         */
        fun getPageNo(activity: OtgUploadActivity): Int = activity.liveId
        fun getSelectedCount(activity: OtgUploadActivity): Int = activity.albumId
        /**
         * Writes cacheChecking, the flag that makes checkLocalCacheThenUpload answer with a wait
         * message. RescuedPhotosRecheck calls this with false in both onResult and onError, so a
         * failed background pass still unlocks the button.
         */
        fun setCameraBusy(activity: OtgUploadActivity, busy: Boolean) { activity.cacheChecking = busy }
        fun dispatchScheduleOtgPhotoNum(activity: OtgUploadActivity) = activity.scheduleOtgPhotoNumUpdate()
        fun dispatchSelectTrack(activity: OtgUploadActivity, track: Int) = activity.updateUploadCounts(track)
        fun onSelectionChanged(activity: OtgUploadActivity) = activity.resetUploadCounts()
        /**
         * A null type falls back to PHOTOS_ALL before the private two-argument startOneClickUpload
         * runs. CancelUploadDialogListener passes isOneUploadClick false here, which skips the
         * restart question.
         */
        fun dispatchHandleOneUploadClick(activity: OtgUploadActivity, type: OneClickUploadType?, isOneUploadClick: Boolean) =
            activity.startOneClickUpload(type ?: OneClickUploadType.PHOTOS_ALL, isOneUploadClick)
        /**
         * Lets RescuedPhotosRecheck hand its rescued list back into checkLocalCacheThenUpload as
         * the eligible list. Because that list is non-empty, the second pass goes on to
         * OneKeyDisconnectTask.
         */
        fun onPhotosFiltered(activity: OtgUploadActivity, type: OneClickUploadType, eligible: List<UploadPhoto>, photos: List<UploadPhoto>) =
            activity.checkLocalCacheThenUpload(type, eligible, photos)
        /**
         * Route from the offline dialog flow into checkOtgAndUpload, which first rechecks the
         * connection before falling back to the cached handlers.
         */
        fun dispatchUpdateCachedHandlers(activity: OtgUploadActivity, type: OneClickUploadType, handlers: List<Int>, cachedCount: Int) =
            activity.checkOtgAndUpload(type, handlers, cachedCount)
    }

    /**
     * Start and end of the PHOTOS_SOME_TIME range. initData seeds both through
     * DateUtils3.setSelectDateRange, and each confirmed range dialog copies the chosen times into
     * them, so the next dialog opens on the last range.
     */
    private val startCalendar: Calendar by lazy { Calendar.getInstance() }
    private val endCalendar: Calendar by lazy { Calendar.getInstance() }
    /**
     * Holds the Sony or Fujifilm shoot-upload dialog that onConfirmed opens.
     * onCameraConnectionChanged dismisses it after a non-PTP connect.
     */
    private var centerDialog: BaseCenterDialog? = null
    //USB断连弹窗
    private var currentDialog: BaseCenterDialog? = null
    /**
     * Set as soon as maybeOfferOfflineCachedPhotos starts its background scan, so the
     * offline-cache offer is made at most once for this activity.
     */
    private var isFirstEnter: Boolean = false
    private var pendingRunnable: Runnable? = null
    /**
     * Last value passed to updateUploadButtons or setUploadVisible. setSelectable shows the upload
     * buttons and enables paging only while it is true, even if multi-select had hidden the
     * buttons in between.
     */
    private var isAddingPhoto: Boolean = false
    //读取照片进度
    var pageIndex = 0
    /**
     * From the "liveId" extra. addPhotoItem compares it with each finished photo's liveId, and
     * onStorageWarnEvent ignores warnings for other ids.
     */
    private var liveId = 0
    /**
     * Holds the "userId" extra. loadPhotoSpaceConfig puts it in the request path and compares it
     * with the logged-in user's id to decide whether the VIP button shows.
     */
    private var activityId = 0
    /**
     * Current partition. oneKeyUpload refuses to start when it is zero or less, and both partition
     * dialogs overwrite it before telling the five pages.
     */
    private var albumId = 0
    /**
     * Assigned only in onServiceConnected, after the scan and storage read have been started.
     * Every use is null-safe because the binder is absent until binding finishes and after the MTP
     * path in onCameraBrand drops it.
     */
    var cameraService: CameraService.ServiceBinder? = null
    /**
     * Selected index of the view-list popup, fed back as its initial selection. The photo pages
     * receive 3 - index, so index 0 gives 3 and index 2 gives 1.
     */
    private var photoCount = 0
    /**
     * Current connection to CameraService. onCameraBrand replaces it and unbinds the previous one
     * first; onDestroy unbinds it only while CameraService.serviceBound is true.
     */
    private var serviceConnection: ServiceConnection? = null
    private var serviceIntent: Intent? = null
    /**
     * 读取进度到 100% 后是否已处理过
     */
    var isAutoUpload = false
    /**
     * 防止重复点击触发多次本地缓存检查
     * Volatile makes writes to this flag visible across threads. onDestroy resets it to false.
     */
    @Volatile
    var cacheChecking = false
    //同一次断连是否已提醒过
    private var exitConfirmed = false
    /**
     * Assigned at the end of initCameraManager, which initData runs before applyCameraSettings and
     * setupViewPager. Any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var mCameraManager: UploadPipeline
    //服务实例
    private val cameraManager: UploadPipeline get() = mCameraManager
    private lateinit var appSettingManager: AppPreferences
    /**
     * Selected tab index from setupTabLayout, matching the page order in setupViewPager: 0 all, 1
     * not uploaded, 2 uploading, 3 succeeded, 4 failed. updateViewForMode, startUpload and
     * clearUploadStatus branch on it.
     */
    private var connectState = 0
    private var otgTask: OtgTask? = null
    var uploadController: UploadController? = null
    var uploadHelper: UploadHelper? = null
    /**
     * This stays true until a network state change; onSpeedChanged then shows 0.0KB/s.
     */
    private var isAutoRefresh: Boolean = true
    /**
     * 照片是否已全部读取
     */
    private var isLoadAllPhotos = false
    /**
     * -1 until a switch value arrives from the photo process entry or the first AiSetBean.
     */
    private var aiDetectSwitch = -1
    var fileType = FileType.IMAGE
    /**
     * Last type chosen in the one-key dialog; oneKeyUpload passes it back to the dialog as the
     * initial selection.
     */
    var uploadType = OneClickUploadType.PHOTOS_ALL
    var currentUploadType: OneClickUploadType = OneClickUploadType.PHOTOS_ALL
    /**
     * UI 计数值，-1 表示尚未统计
     * -1 means no external count. refreshUploadCounts only reads it when it is zero or more.
     */
    private var uploadingCount: Int = -1
    /**
     * Set together with uploadingCount by updateUploadCounts. At -1, refreshUploadCounts falls
     * back to the not-uploaded page's own count.
     */
    private var unUploadedCount: Int = -1
    /**
     * From the "isVip" extra. It is passed to the first three pages, and when true it suppresses
     * the photo-space warning branch of loadPhotoSpaceConfig.
     */
    private var isOneClickEnabled = false
    //全部和已布控页面
    var allList: UploadCallback? = null
    var albumPageView: UploadCallback? = null
    var uploadingList: UploadCallback? = null
    var cameraListView: UploadCallback? = null
    var failedList: UploadCallback? = null
    private var lastSelectedIndex = -1
    private var isStartObserveUploadQueue = false
    /**
     * Set from the last Sony USB event: false after an MTP connect, true otherwise. It starts
     * false. Camera state 10 marks the camera ready.
     */
    private var isReady = false
    /**
     * Set true on the MTP path of onCameraBrand, where the progress UI is reset and the camera
     * service is unbound.
     */
    var isMtpLiveMode = false
    private var pendingCount: Int = 0
    private var failedCount: Int = 0
    private var lastProgress = 0
    private var cameraBusy = false
    var cameraCallback: UploadPhotoListener? = null
    // 防抖任务引用
    private var pendingTask: Runnable? = null
    private var isPaused = false
    private var currentPhotoCount = 0
    private var currentIndex = 0
    private var isNetworkConnected = true
    private var pageSize = 0
    @Volatile
    var isHandling = false

    /**
     * The interval grows by 5 s per full thousand pending handles, with a 5 s floor. Example: 2500
     * handles gives 2500 / 1000 = 2 by integer division, then 2 * 5 + 5 = 15, so 15000 ms; 999
     * handles gives 5000 ms.
     */
    val uploadTimeout: Long
        get() {
            return ((mCameraManager.pendingHandleCount / 1000) * 5 + 5) * 1000L
        }

    /**
     * Created on first use by getPhotoAdapter. The refresher gets a lookup that resolves a handler
     * to the preferred copy of the photo, and a callback that pushes a changed photo to all five
     * pages.
     */
    private val bindingLazy by lazy {
        PhotoEditRefresher(
            this,
            { findPhotoByHandler(it) },
            { photo ->
                allList?.onPhotoChanged(photo)
                albumPageView?.onPhotoChanged(photo)
                uploadingList?.onPhotoChanged(photo)
                cameraListView?.onPhotoChanged(photo)
                failedList?.onPhotoChanged(photo)
            })
    }

    /**
     * Binds the photo-process entry on the root view. Both the dialog listener and the trailing
     * lambda store the switch value and redraw the entry status, so aiDetectSwitch leaves -1 as
     * soon as either reports.
     */
    private fun showPhotoProcessSettings() {
        PhotoProcessEntry.bindEntry(this, binding.root, fileType, liveId,
            object : PhotoProcessSettingsDialog.Listener {
                override fun onAiDetectSwitchChanged(switchValue: Int) {
                    aiDetectSwitch = switchValue
                    PhotoProcessEntry.refreshStatus(binding.root, switchValue)
                }

                override fun activity(): BaseActivity<*> {
                    return this@OtgUploadActivity
                }

            }) {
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
        var unUploadNum = albumPageView?.getSelectedCount() ?: 0
        val uploadingNumber = this.uploadingCount
        val unUploadNumber = this.unUploadedCount
        // Example: uploadingCount 7, unUploadedCount 3, uploading page empty, one-click running
        // gives 7 uploading and 3 not uploaded. If the uploading page holds 2 instead, it shows 2
        // with the page's own not-uploaded count and both external values are reset.
        if (uploadingNumber >= 0) {  // 使用外部数据时优先
            if (uploadingNum <= 0) {
                if (mCameraManager.isOneClickUploading()) {
                    uploadingNum = uploadingNumber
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
                    DialogHelper.showLeftButtonDialog(
                        this,
                        "温馨提示",
                        "一键上传任务已完成",
                        "确认",
                        CancelDialogListener(),
                    )
                    KLog.debug("setOneClickUploadStart(false)")
                    mCameraManager.setOneClickUploading(false)
                    cacheChecking = false
                    binding.downloadAllSuccess.view.visibility = View.GONE
                    // the counts drawn above were the run's: draw the lists' own again
                    refreshUploadCounts()
                }
            }
        }
        updatePhoneStorage()
    }

    /**
     * Saving is skipped while the pipeline reports CameraBrand.NONE, the brand
     * setCameraModelAndState sets after a disconnect dialog.
     */
    private fun savePhotoDataIfConnected() {
        if (mCameraManager.getCameraBrand() != CameraBrand.NONE) {
            KLog.info("保存照片数据")
            mCameraManager.savePhotoData()
        }
    }

    /**
     * Reports a video event on video pages and a photo event on all other file types.
     */
    private fun recordUploadEvent() {
        AppStatReporter.fetchUserInfoThenTrack(
            this,
            if (fileType == FileType.VIDEO) "UP_VIDEO" else "UP_PHOTO"
        )
    }

    /**
     * Filter used after a RAW/JPEG switch in onConfirmed. A VIDEO fileType never matches, because
     * only the RAW and IMAGE cases are tested.
     */
    private fun isMatchingFileType(photo: UploadPhoto): Boolean {
        return fileType == FileType.RAW && MediaFileUtils.isRawFile(photo.imagePath)
                || fileType == FileType.IMAGE && MediaFileUtils.isImageFile(photo.imagePath)
    }

    private fun getPhotoAdapter(): PhotoEditRefresher {
        return bindingLazy
    }

    /**
     * On connect it starts the OTG scan and the storage read before storing the binder, so
     * cameraService is still null while those two calls run. Disconnect only logs and leaves
     * cameraService set.
     */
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
                (service as CameraService.ServiceBinder).run {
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
        // Tabs 1 and 2 hide both header buttons. Tab 0 shows the clear-status button. Tab 3 shows
        // clear-records only while the success page has entries, and tab 4 shows the batch button
        // only while failures exist. Tabs 3 and 4 also dim and disable the view switcher.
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
                binding.ivChangeView.alpha = 0.3f
                binding.ivChangeView.isClickable = false
                if (binding.tvEdit.visibility == View.VISIBLE) {
                    binding.tvEdit.visibility = View.GONE
                }
            }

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
                // With no failures left, the button text goes back to the batch label and the
                // failed page leaves batch mode, so toggleBatchEdit starts from a known state the
                // next time failures appear.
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
        // Errors are ignored. The activity-space branch wins when that space is consumed by times
        // and has a warning; otherwise the photo-space warning shows only on non-VIP pages. The
        // two capacity links differ: the first appends liveId to the URL, the second does not.
        // Locale.US keeps %d as ASCII digits on any device locale.
        HttpClient.requestActivityCached(
            this,
            false,
            url = "srv/activity-photo-space-config/app/%d/%d".format(Locale.US, liveId, activityId),
            clazz = LiveSpaceBean::class.java,
            callback = object : HttpClient.ResponseCallback<LiveSpaceBean> {
                override fun onError(e: ErrorInfo, action: RequestAction) {
                }

                override fun onSuccess(data: LiveSpaceBean) {
                    if (data.activityPhotoSpace.isConsumeTimes == 1 && data.activityPhotoSpace.warning != 0) {
                        binding.spaceView.run {
                            tvSpaceUsed.text = "剩余容量：${data.activityPhotoSpace.remain}"
                            flSpace.visibility = View.VISIBLE
                            // The VIP button shows only when the page's user id equals the
                            // logged-in user's id.
                            tvVip.visibility =
                                if (activityId == UserInfoManager.getInstance().id) View.VISIBLE else View.GONE
                            tvVip.setOnClickListener {
                                // pickStorageDir's callback string is passed to the browser as its
                                // cookie.
                                DialogHelper.pickStorageDir(this@OtgUploadActivity)
                                { s ->
                                    X5BrowserWhiteActivity.startBrowser(
                                        this@OtgUploadActivity.mContext,
                                        ApiUrls.SERVICE_CAPACITY_URL + liveId,
                                        cookie = s
                                    )
                                }
                            }
                        }
                    } else {
                        if (!isOneClickEnabled && data.photoSpace.warning != 0) {
                            binding.spaceView.run {
                                tvSpaceUsed.text = "剩余容量：${data.photoSpace.remain}"
                                flSpace.visibility = View.VISIBLE
                                tvVip.visibility =
                                    if (activityId == UserInfoManager.getInstance().id) View.VISIBLE else View.GONE
                                tvVip.setOnClickListener {
                                    DialogHelper.pickStorageDir(this@OtgUploadActivity)
                                    { s ->
                                        X5BrowserWhiteActivity.startBrowser(
                                            this@OtgUploadActivity.mContext,
                                            ApiUrls.SERVICE_CAPACITY_URL,
                                            cookie = s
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

    /**
     * 优先使用带编辑图的照片信息
     */
    private fun findPhotoByHandler(handler: Int): UploadPhoto? {
        // Looks up the handler in the pipeline's adapter list, skipping date header items, and in
        // the pipeline's photo map, then chooses between the two copies.
        val photoAdapter = mCameraManager.photoAdapter?.find { !it.isTimeItem && it.handler == handler }
        val photoInfo = mCameraManager.getPhotoInfo(handler)
        val adapterEditPath = photoAdapter?.imageEditPath
        val photoEditPath = photoInfo?.imageEditPath
        // The map copy wins when it has an edit path, or when neither copy has one and the map
        // copy exists. Example: map edit empty and adapter edit set gives the adapter copy; both
        // empty with a map copy gives the map copy; map copy null with the adapter edit empty
        // returns the adapter copy, which may also be null.
        val preferPhotoCache = !photoEditPath.isNullOrEmpty() || (adapterEditPath.isNullOrEmpty() && photoInfo != null)
        val effective = if (preferPhotoCache) photoInfo else photoAdapter
        effective?.let {
            val adapterHasEdit = !adapterEditPath.isNullOrEmpty()
            val photoHasEdit = !photoEditPath.isNullOrEmpty()
            // Logs only when both copies exist and exactly one has an edit path, the one case
            // where the choice changes which thumbnail the pages redraw.
            if (photoAdapter != null && photoInfo != null && adapterHasEdit != photoHasEdit) {
                val chose = if (it === photoInfo) "maps" else "preview"
                KLog.debug(
                    "EditThumbDbg",
                    "resolveRefresh handler=$handler name=${it.imageName} chose=$chose sameRef=${photoAdapter === photoInfo} " + "previewEdit=${adapterEditPath?.takeLast(40)} mapsEdit=${photoEditPath?.takeLast(40)}"
                )
            }
        }
        return effective
    }

    /**
     * 断连超时后隐藏进度条
     */
    private fun onDisconnectTimeout() {
        // Clears the reference first so hideProgressBarDelayed can post again. The bar is hidden
        // only if the camera is still unnamed when the 10 s delay runs out.
        pendingTask = null
        if (TextUtils.isEmpty(mCameraManager.cameraDisplayName)) {
            KLog.warn("断连超时，隐藏照片读取进度条，最后进度 $pageIndex%")
            binding.llProgressBar.visibility = View.GONE
        }
    }

    /**
     * Replays the pipeline's current brand through onCameraBrand as if the event had arrived,
     * choosing between the MTP path and binding the camera service.
     */
    private fun applyCameraBrand(manager: UploadPipeline) {
        KLog.info("已经在工作台连接成功 ${manager.getCameraBrand()}，设置相机连接模式")
        val brand = manager.getCameraBrand()
        onCameraBrand(CameraBrandEvent(brand))
    }

    /**
     * The tick value is not used; each tick just retries the offline-cache offer.
     */
    private fun handleTimerTick(tick: Long) {
        maybeOfferOfflineCachedPhotos()
    }

    private fun onPostedTask() {
        pendingTask?.run()
    }

    /**
     * With notification permission the service starts in the foreground. Without it, Huawei
     * devices with the Huawei notice preference start it as a plain service, and all other devices
     * first show the permission dialog and start it only once the grant callback runs.
     */
    private fun startUploadService() {
        if (serviceIntent == null) {
            serviceIntent = Intent(this, UploadServices::class.java)
        }
        // 根据通知权限状态决定如何启动服务
        if (PhotoPermissionHelper.isNotificationPermissionGranted(this)) {
            // 有权限，启动前台服务
            startForegroundService(serviceIntent)
        } else {
            // 没有权限，根据设备类型和设置决定处理方式
            if (DeviceUtils.isHuawei() && AppPreferences.getInstance().isNoticeHuawei()) {
                startService(serviceIntent)
            } else {
                // 显示权限申请弹框
                DialogHelper.instance.showPermissionDialog(
                    this,
                    object : PhotoPermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            // 发送通知事件
                            EventBus.getDefault().post(NoticeEvent(false))
                            // 重新判断权限后启动服务
                            if (PhotoPermissionHelper.isNotificationPermissionGranted(this@OtgUploadActivity)) {
                                // Rechecks after the grant callback; if permission still reads as
                                // missing it falls back to startService.
                                startForegroundService(serviceIntent)
                            } else {
                                startService(serviceIntent)
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * The page order here defines the tab indices stored in connectState. offscreenPageLimit equal
     * to the page count keeps all five fragments attached, so the five field references keep
     * receiving calls while other tabs are showing.
     */
    private fun setupViewPager(albumName: String?) {
        val list = mutableListOf<Fragment>()

        /** 页面 0*/
        OtgCameraUploadFragment.newInstance(
            liveId, albumId, isOneClickEnabled, activityId, fileType.type, this
        ).apply {
            list.add(this)
            allList = this
        }

        /** 页面 1*/
        OtgUnUploadFragment.newInstance(
            liveId, albumId, isOneClickEnabled, activityId, fileType.type, this
        ).apply {
            list.add(this)
            albumPageView = this
        }

        /** 页面 2*/
        OtgUploadingFragment.newInstance(
            liveId, albumId, isOneClickEnabled, activityId, fileType.type, this
        ).apply {
            list.add(this)
            uploadingList = this
        }
        /** 页面 3*/
        OtgUploadSuccessFragment.newInstance(
            liveId, albumId, albumName, fileType.type, this
        ).apply {
            list.add(this)
            cameraListView = this
        }
        /** 页面 4*/
        OtgUploadFailedFragment.newInstance(
            liveId, albumId, fileType.type, this
        ).apply {
            list.add(this)
            failedList = this
        }


        binding.mViewpager.apply {
            offscreenPageLimit = list.size
            adapter = LargeFragmentsPagerAdapter(supportFragmentManager, list, false)
        }

        // Buttons start hidden unless the pipeline prefers original files and a camera name is
        // already known. When originals are preferred but no name exists yet, the state is left as
        // it is.
        if (!mCameraManager.isPreferOriginalFiles()) {
            /**初始化按钮状态*/
            updateUploadButtons(false)
        } else {
            if (!TextUtils.isEmpty(mCameraManager.cameraDisplayName)) {
                updateUploadButtons(true)
            }
        }

        // Draws the connection badge one second later on the pager's handler, by which time
        // initCameraManager and applyCameraSettings have run.
        binding.mViewpager.postDelayed({
            checkCameraConnection()
        }, 1000)
    }

    private fun setupTabLayout() {
        binding.mDslTabLayout.apply {
            configTabLayoutConfig {
                // connectState becomes the first selected index. Tabs 0 and 1 show the upload
                // buttons unless the pipeline uses originals only, and every other tab hides them.
                // The pager is then moved, a count refresh is scheduled and the tab-specific
                // header buttons are redrawn.
                onSelectIndexChange = { tabIndex, selectIndexList, animate, fromUser ->
                    connectState = selectIndexList.first()
                    when (connectState) {
                        /*界面 0 、1*/
                        0, 1 -> {
                            if (mCameraManager.shouldUseOriginalOnly()) {
                                updateUploadButtons(false)
                            } else {
                                updateUploadButtons(true)
                            }
                        }

                        else -> {
                            updateUploadButtons(false)
                        }
                    }

                    _viewPagerDelegate?.apply {
                        onSetCurrentItem(tabIndex, connectState, animate, fromUser)
                    }

                    scheduleOtgPhotoNumUpdate()
                    updateViewForMode()
                }


                // Returning true rejects the tab change, so switching tabs is blocked while the
                // all or not-uploaded page is in multi-select.
                onSelectItemView = { itemView, tabIndex, animate, fromUser ->
                    when {
                        allList?.isMultiSelect() == true -> {
                            showToast("多选过程中暂不支持切换状态")
                            true
                        }
                        albumPageView?.isMultiSelect() == true -> {
                            showToast("多选过程中暂不支持切换状态")
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }

            }
            // Installs the pager delegate that onSelectIndexChange reads as _viewPagerDelegate;
            // before this, that safe call skips moving the pager.
            ViewPager1Delegate.install(binding.mViewpager, binding.mDslTabLayout, false)
        }

    }

    /** 数量*/
    @SuppressLint("DefaultLocale", "SetTextI18n")
    private fun scheduleOtgPhotoNumUpdate() {
        // Many callers (tab changes, page callbacks, finished uploads) funnel through this one key
        // with a 500 ms window, so bursts of events share a debounced refreshUploadCounts.
        Debouncer.fixedWindowDebounceRunnable(this, "setOtgPhotoNum", 500L) {
            refreshUploadCounts()
        }
    }

    /**
     * 进度连续未变化时标记读取完成
     */
    private fun checkProgressStall(tick: Long) {
        // Acts only in fast-upload mode. Each tick compares pageIndex with the previous tick: a
        // change resets the miss counter, and two unchanged ticks with progress above zero mark
        // reading complete. Example: ticks read 40, 40, 40; the first stores 40, the second counts
        // one miss, the third reaches two and forces 100.
        if (mCameraManager.isFastUploadMode()) {
            val progress = pageIndex
            // At 100 reading is complete, so the check stops.
            if (progress >= 100) {
                TimerManager.cancelTimer(PROGRESS_TAG)
                return
            }
            if (progress > 0) {
                if (progress != lastProgress) {
                    failedCount = 0
                    lastProgress = progress
                    return
                }
                if (++failedCount >= 2) {
                    KLog.info("进度长时间未变化，标记为读取完成，当前进度: $progress%")
                    isLoadAllPhotos = true
                    pageIndex = 100
                    binding.llProgressBar.visibility = View.GONE
                    // Cancels by the literal, which equals PROGRESS_TAG.
                    TimerManager.cancelTimer("tag_progress")
                    return
                }
            } else {
                failedCount = 0
                lastProgress = 0
            }
        }
    }

    /**
     * 加载已缓存的原图
     */
    fun loadCachedOriginals(withOrigin: List<UploadPhoto>) {
        // Empty input returns before anything changes. Otherwise the cached photos are loaded into
        // the pipeline, reading is marked complete at 100 so canLoadMore allows uploads, the
        // buttons show, and the all page refreshes only after its clear finishes.
        if (withOrigin.isEmpty()) {
            return
        }
        mCameraManager.loadOfflinePhotos(withOrigin, liveId, albumId)
        isLoadAllPhotos = true
        pageIndex = 100
        updateUploadButtons(true)
        allList?.setQuestionView(false, true)
        updateCameraPhotosNum(mCameraManager.getCameraPhotoCount())
        allList?.clearPhotos(false, object : PhotoSizeListener {
            override fun onComplete() {
                allList?.onRefresh()
                albumPageView?.onUploadStopped(false)
                allList?.onPhotoChanged(null)
            }
        })
        KLog.info("用户确认加载已缓存原图: ${withOrigin.size}")
    }

    /** 界面刷新数量*/
    fun updateCameraPhotosNum(num: Int) {
        // Phone storage is refreshed only for a positive count, so a zero from a disconnect or
        // empty card leaves the storage text as it was.
        binding.tvCameraPhotosNum.text = "$num\n相机"
        if (num > 0) {
            updatePhoneStorage()
        }
    }

    /**
     * 查看图方式
     */
    fun showViewListPopup() {
        // The selected index is kept in photoCount, and the three photo pages receive 3 - index,
        // as onItemSelected computes.
        ViewListPopup.ListPopupBuilder(this, object : ViewListPopup.OnItemSelectListener {
            override fun onItemSelected(index: Int) {
                photoCount = index
                allList?.onCountChanged(3 - index)
                albumPageView?.onCountChanged(3 - index)
                uploadingList?.onCountChanged(3 - index)
            }

        })
            .setOffsetX(SizeUtils.dp2px(10f))
            .setOffsetY(SizeUtils.dp2px(-50f))
            .setSelectedIndex(photoCount)
            .showAt(binding.ivChangeView)
    }

    /**
     * Debounces savePhotoDataIfConnected under the key cachePhoto for windowMs; the result
     * callback discards its Unit. onPhotoReadComplete cancels the same key when reading reaches
     * 100.
     */
    fun scheduleCachePhoto(windowMs: Long) {
        Debouncer.fixedWindowDebounce(
            this,
            "cachePhoto",
            windowMs,
            { savePhotoDataIfConnected() },
            { ignoreUnit(it) }
        )
    }

    /**
     * Opens the range picker on the last range and all pipeline photos. Confirm stores the new
     * range and starts the connected partition task on the photos the dialog returns; cancel does
     * nothing.
     */
    fun showDateRangeDialog(type: OneClickUploadType) {
        PhotoTimeRangeDialogs.PhotoTimeRangeDialog(this)
            .setRange(startCalendar, endCalendar, mCameraManager.photos)
            .withListener(object : PhotoTimeRangeDialogs.PhotoTimeRangeListener {
                override fun onConfirm(
                    startCalendar: Calendar,
                    endCalendar: Calendar,
                    photos: List<UploadPhoto>,
                    dialog: BaseBottomSheetDialog
                ) {
                    this@OtgUploadActivity.startCalendar.time = startCalendar.time
                    this@OtgUploadActivity.endCalendar.time = endCalendar.time
                    dispatchEnqueuePhotos(photos, type)
                    dialog.dismiss()
                }

                override fun onCancel() {

                }
            })
            .show()
    }

    /**
     * 上传菜单对话框
     */
    fun showUploadMenu() {
        // Photo menus need network and return with a toast when offline; the video menu opens
        // without that check.
        if (mCameraManager.isImageOrRawFileType) {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showTextToast("网络连接不可用，请检查网络设置！")
                return
            }
            UploadPhotoMenuOtgDialog.Launcher.show(supportFragmentManager, this)
        } else {
            UploadVideoMenuOtgDialog.createAndShow(supportFragmentManager, this)
        }
    }

    /**
     * 开始一键上传
     */
    fun startOneClickUpload(
        oneClickUploadType: OneClickUploadType,
        photos: List<UploadPhoto>,
    ) {
        // Runs OneKeyPartitionTask under the tag oneClickUpload with a new ArrayList of the photos
        // and today's start time, so cancelOneClickUpload can stop it by that tag.
        KLog.debug("*********** 一键上传 开始 ************ photos.size = ${photos.size}")
        val todayZeroTime = DateUtils3.getTodayStartMillis()
        ThumbnailSaver.runWithTag(
            this, "oneClickUpload",
            OneKeyPartitionTask(ArrayList(photos), this, oneClickUploadType, todayZeroTime)
        )
    }

    /**
     * The state and count are not used; any page change only schedules a count refresh.
     */
    override fun onPageStateChanged(pageState: PageState, num: Int) {
        scheduleOtgPhotoNumUpdate()
    }

    /**
     * 取消等待中的防抖任务
     */
    fun cancelPendingCallback() {
        // Removes the delayed disconnect runnable and clears the reference. Called on reconnect
        // and when reading reaches 100, so a late timer cannot hide the bar afterwards.
        pendingTask?.let { task ->
            removeCallbacks(task)
        }
        pendingTask = null
    }

    /**
     * 取消一键上传的后台任务
     */
    fun cancelOneClickUpload() {
        // Cancels the tagged work started by either startOneClickUpload overload path and by
        // startOneClickUploadTask, which all use the tag oneClickUpload.
        ThumbnailSaver.cancelByTag("oneClickUpload")
    }

    /**
     * 重置上传计数为未统计状态
     */
    fun resetUploadCounts() {
        uploadingCount = -1
        unUploadedCount = -1
    }

    fun uploadAllPhotos(oneClickUploadType: OneClickUploadType) {
        startOneClickUpload(oneClickUploadType, mCameraManager.photos)
    }

    /**
     * Both branches take the photo out of the uploading page and give it back to the not-uploaded
     * page; only an existing photo also refreshes on the all page. pageState is not used.
     */
    override fun onPhotoResult(photo: UploadPhoto, isNewPhoto: Boolean, pageState: PageState?) {
        if (isNewPhoto) {
            uploadingList?.onPhotoDeleted(photo)
            albumPageView?.onPhotoAdded(photo)
        } else {
            allList?.onPhotoChanged(photo)
            uploadingList?.onPhotoDeleted(photo)
            albumPageView?.onPhotoAdded(photo)
        }
    }

    /**
     * 一键上传：过滤符合条件的照片
     */
    fun filterEligiblePhotos(
        type: OneClickUploadType,
        photos: List<UploadPhoto>
    ): MutableList<UploadPhoto> {
        // Drops photos over 200M, then keeps those in state 3 or a retryable state whose capture
        // date, rating and protection match the type through OneClickUploadHelper.
        val todayZeroTime = DateUtils3.getTodayStartMillis()
        val eligible = photos.filter { photo ->
            if (photo.isThan200M()) return@filter false
            // The state must be non-null for any photo not in state 3, because the next line
            // applies !! to it and throws otherwise.
            val state = mCameraManager.getPhotoStateByName(photo)
            // 上传中的照片或可重试的照片才参与类型匹配
            if (state != 3 && !UploadStatus.canRetry(state!!)) return@filter false
            OneClickUploadHelper.matchesOneClickType(
                type,
                photo.captureDate,
                photo.rating,
                photo.protectionStatus,
                todayZeroTime
            )
        }.toMutableList()
        KLog.info(
            OTG_DISCONNECT_TAG,
            "disconnectedOneKeyEligible: photos=${photos.size} eligible=${eligible.size} type=$type"
        )
        return eligible
    }

    /**
     * 一键上传指定类型的照片
     */
    fun startOneClickUploadTask(type: OneClickUploadType, isReUpload: Boolean) {
        // Connected path for the rating, protect and today variants. The background step sorts a
        // copy of the pipeline's photos and splits them into a wait list, handles to download and
        // handles to track. isReUpload delays the run by 2000 ms.
        KLog.info("*********** 一键上传 ${type.name} 开始 ************")

        val todayZeroTime = DateUtils3.getTodayStartMillis()
        KLog.debug("todayZeroTime = ${DateUtils3.formatDateTime(todayZeroTime)}")

        // Filled on the background thread in execute and read in onResult through the returned
        // partition, which wraps these same three collections.
        val waitUploadList = mutableListOf<UploadPhoto>()
        val handlersOneClickDownloadSet = LinkedHashSet<Int>()
        val handlersOneClickSet = LinkedHashSet<Int>()

        ThumbnailSaver.runDelayed(
            this,
            "oneClickUpload",
            if (isReUpload) 2000L else 0L,
            object : TaskCallback<ConnectedOneClickPartition> {
                override fun execute(): ConnectedOneClickPartition {
                    val editFileMap = PhotoEditPaths.scanEditFilesByHandler()
                    val uploadPhotos = ArrayList(mCameraManager.photos).apply { sort() }
                    for (uploadPhoto in uploadPhotos) {
                        val state = mCameraManager.getPhotoStateByName(uploadPhoto)!!
                        val canRetry = UploadStatus.canRetry(state)
                        if (state == 3) {
                            waitUploadList.add(uploadPhoto)
                            handlersOneClickSet.add(uploadPhoto.handler)
                            continue
                        }
                        // Only the two TODAY types check the capture date; every other type
                        // passes. Example: a photo from last week passes for PHOTOS_RATING but
                        // fails for PHOTOS_TODAY_RATING, because captureDate is not after
                        // todayZeroTime.
                        val isMatchesTime = (type != OneClickUploadType.PHOTOS_TODAY_RATING
                                && type != OneClickUploadType.PHOTOS_TODAY_PROTECT) ||
                                uploadPhoto.captureDate > todayZeroTime
                        if (canRetry && isMatchesTime) {
                            handlersOneClickSet.add(uploadPhoto.handler)
                            val restored = PhotoEditPaths.restoreOriginalPath(
                                uploadPhoto,
                                editFileMap
                            )
                            // restoreOriginalPath reports whether a usable local file exists. A
                            // restored photo goes straight to state 3 and the wait list, skipping
                            // the camera download; others are left for download by handle.
                            if (restored) {
                                uploadPhoto.photoState = 3
                                mCameraManager.putPhotoByName(uploadPhoto)
                                waitUploadList.add(uploadPhoto)
                            } else {
                                handlersOneClickDownloadSet.add(uploadPhoto.handler)
                            }
                        }
                    }
                    return ConnectedOneClickPartition(
                        waitUploadList,
                        handlersOneClickDownloadSet,
                        handlersOneClickSet
                    )
                }

                override fun onResult(result: ConnectedOneClickPartition?) {
                    if (result == null) return
                    KLog.info("handlersOneClickDownloadSetSize = ${mCameraManager.pendingUploadHandleCount} alreadyReady=${result.waitUploadList.size} download=${result.downloadHandlerSet.size}")
                    val startTime: Long = System.currentTimeMillis()
                    // No tracked handles means nothing to do, so the one-click flag is cleared.
                    // Otherwise the flag is set, download and tracked handles are registered,
                    // local photos get ids and enter the edit pipeline, and each download handle
                    // requests photo info for PHOTOS_PROTECT or a thumbnail for other types.
                    if (result.trackingHandlerSet.isEmpty()) {
                        KLog.debug("照片都已上传完成")
                        showMessage("照片都已上传完成")
                        binding.downloadAllSuccess.view.visibility = View.GONE
                        mCameraManager.oneClickUploading = false
                    } else {
                        mCameraManager.oneClickUploading = true
                        mCameraManager.skipWaitingPhotos = false
                        binding.downloadAllSuccess.view.visibility = View.GONE
                        mCameraManager.addAllPendingUploadHandles(result.downloadHandlerSet)
                        mCameraManager.addAllReservedHandles(result.trackingHandlerSet)
                        for (item in result.waitUploadList) {
                            item.setLiveAlbumId(liveId, albumId)
                        }
                        PhotoEditPipeline.enqueueBatch(result.waitUploadList)
                        for (handler in result.downloadHandlerSet) {
                            // Declared non-null, so getPhotoInfo must return a photo for every
                            // download handle gathered in execute.
                            val photo: UploadPhoto = mCameraManager.getPhotoInfo(handler)
                            photo.setLiveAlbumId(liveId, albumId)
                            if (type == OneClickUploadType.PHOTOS_PROTECT) {
                                cameraService?.requestPhotoInfo(photo)
                            } else {
                                cameraService?.requestPhotoThumbnail(photo)
                            }
                        }

                    }

                    // Times only the onResult work, not the background scan.
                    val endTime: Long = System.currentTimeMillis()
                    val elapsedTime: Long = endTime - startTime
                    KLog.info("耗时：$elapsedTime handlersOneClickDownloadSetSize = ${mCameraManager.pendingUploadHandleCount}")
                }
            }
        )
    }

    fun dismissDialog() {
        currentDialog?.dismiss()
        currentDialog = null
    }

    fun dispatchEnqueuePhotos(photos: List<UploadPhoto>, oneClickUploadType: OneClickUploadType) {
        startOneClickUpload(oneClickUploadType, photos)
    }

    /** 标记照片开始上传：更新状态、写回相机管理、加入编辑管线并按需通知 UI */
    fun markPhotoUploading(photo: UploadPhoto, notifyUI: Boolean) {
        // The state is written back by name before enqueueing. With notifyUI false, as
        // OneKeyRecheckTask uses it, the caller updates the pages once for the whole batch instead
        // of per photo.
        photo.setLiveAlbumId(liveId, albumId)
        photo.photoState = 3
        mCameraManager.run {
            removeLockedHandle(photo.handler)
            putPhotoByName(photo)
        }
        PhotoEditPipeline.enqueue(photo)
        if (notifyUI) {
            onRefreshUploadState(UploadStateEvent(photo))
            albumPageView?.onPhotoAdded(photo)
            uploadingList?.onPhotoDeleted(photo)
        }
    }

    /**
     * 刷新"上传中"和"未上传"数量：
     * - "上传中" = track
     * - "未上传" = 已选中照片数 − track（不小于 0）
     */
    fun updateUploadCounts(track: Int) {
        val selectedCount = (albumPageView)?.getSelectedCount() ?: 0
        uploadingCount = track
        // Example: 10 selected on the not-uploaded page and track 4 shows 4 uploading and 6 not
        // uploaded; track 12 clamps not-uploaded to 0. These values stay until refreshUploadCounts
        // or resetUploadCounts drops them.
        unUploadedCount = (selectedCount - track).coerceAtLeast(0)

        binding.tvUploadingNum.text = "$track\n上传中"
        binding.tvUnUploadNum.text = "$unUploadedCount\n未上传"
    }

    /**
     * 检查本地缓存后开始上传，检查进行中时提示稍候。
     */
    fun checkLocalCacheThenUpload(
        type: OneClickUploadType,
        eligiblePhotos: List<UploadPhoto>,
        photos: List<UploadPhoto>
    ) {
        // With no eligible photos, all given photos are rechecked through startUploadTask and
        // RescuedPhotosRecheck, which may still find photos with local originals. With eligible
        // photos, OneKeyDisconnectTask runs. In both cases a running check blocks a second one
        // with a wait message.
        if (eligiblePhotos.isEmpty()) {
            if (cacheChecking) {
                showMessage("正在检查本地缓存，请稍候…")
                return
            }
            startUploadTask(type, photos)
            return
        }
        if (cacheChecking) {
            showMessage("正在检查本地缓存，请稍候…")
            return
        }
        cacheChecking = true
        ThumbnailSaver.runInBackground(
            this,
            OneKeyDisconnectTask(eligiblePhotos.toMutableList(), type, this)
        )
    }

    /**
     * pageState is not used. The all page redraws, and both the not-uploaded and uploading pages
     * receive the same list.
     */
    override fun onPhotosLoaded(photos: List<UploadPhoto>, pageState: PageState) {
        allList?.onPhotoChanged(null)
        albumPageView?.onPhotosAdded(photos)
        uploadingList?.onAddPhotos(photos)
    }

    /**
     * Same steps as markPhotoUploading with notifyUI true, except that the live and album ids are
     * not set here.
     */
    override fun onShootTransferPhoto(photo: UploadPhoto) {
        KLog.debug("索尼边拍边传加入压缩队列" + photo.photoInfo)
        photo.photoState = 3
        mCameraManager.removeLockedHandle(photo.handler)
        mCameraManager.putPhotoByName(photo)
        PhotoEditPipeline.enqueue(photo)
        onRefreshUploadState(UploadStateEvent(photo))
        albumPageView?.onPhotoAdded(photo)
        uploadingList?.onPhotoDeleted(photo)
    }

    override fun onLeftClick(titleBar: TitleBar) {
        finish()
    }

    /** 标记检查中并在后台执行上传任务 */
    fun startUploadTask(type: OneClickUploadType, photos: List<UploadPhoto>) {
        // The flag is set before the task starts, so a second tap meets the wait message;
        // RescuedPhotosRecheck clears it in onResult or onError.
        cacheChecking = true
        ThumbnailSaver.runInBackground(this, RescuedPhotosRecheck(photos, this, type))
    }

    @SuppressLint("SetTextI18n")
    override fun onRightClick(titleBar: TitleBar) {
        ShareHelper.shareActivityCustom(this, liveId, this)
    }

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }

    /**
     * A single retry from the success or failed page goes through the same ReUploadTask path as
     * batch retries.
     */
    override fun onPhotoUploaded(photo: UploadPhoto, mPageState: PageState) {
        KLog.debug("失败、成功列表单个重传: ${photo.imageName}, photo.photoState = ${photo.photoState}")
        onRetry(mutableListOf(photo), mPageState)
    }

    /**
     * Copies stored preferences into the pipeline. Photos: the label is drawn, a RAW preference
     * switches fileType to RAW, and a custom size also copies the limit and quality. Video: size
     * and quality are copied and the mode is forced to MANUAL.
     */
    fun applyCameraSettings() {
        val appSetting = AppPreferences.getInstance()
        if (cameraManager.isImageOrRawFileType()) {
            updateUploadModeLabel()
            KLog.debug("imageCompressSize = ${appSetting.imageCompressSize}")
            if (appSetting.imageCompressSize == CompressSize.RAW) {
                fileType = FileType.RAW
                cameraManager.fileType = (fileType)
            }

            cameraManager.compressSize = (appSetting.imageCompressSize)
            cameraManager.uploadMode = (appSetting.otgUploadMode)
            if (appSetting.imageCompressSize == CompressSize.CUSTOM) {
                cameraManager.photoSizeLimit = (appSetting.imageCustomCompressSize)
                cameraManager.jpegQuality = (appSetting.imageCustomCompressQuality)
            }
        } else {
            cameraManager.videoCompressSize = (appSetting.videoCompressSize)
            cameraManager.videoQuality = (appSetting.videoQuality)
            cameraManager.uploadMode = (UploadMode.MANUAL)
            binding.tvSize.text = (appSetting.videoCompressSize.title
                    + "/" + appSetting.videoQuality.title)
        }
        // The one-time resolution hint shows while isShowOtgSettingDialog is false;
        // ConfirmDialogListener handles the button.
        if (!appSetting.isShowOtgSettingDialog) {
            DialogHelper.showLeftColorDialog(
                this,
                "温馨提示",
                "分辨率可设置偏好，前往【设置】-【权限与偏好设置】修改，选择后默认使用偏好分辨率",
                "我知道了",
                R.color.common_confirm, ConfirmDialogListener()
            )
        }
        // Assigned last; onVideoCompressSelected writes through appSettingManager, so a video
        // selection before this method runs would throw.
        this@OtgUploadActivity.appSettingManager = (appSetting)
    }

    /**
     * Skipped when the bar is already hidden or a task is already posted; otherwise
     * onDisconnectTimeout runs after 10 s.
     */
    fun hideProgressBarDelayed() {
        if (binding.llProgressBar.visibility == View.GONE) {
            return
        }
        if (pendingTask != null) {
            return
        }
        KLog.debug("相机已断开，10秒后隐藏照片读取进度条，当前 ${pageIndex}%")
        val task = Runnable { onDisconnectTimeout() }
        pendingTask = task
        postDelayed(task, 10_000)
    }

    /**
     * True only when all photos are loaded and progress is 0 or 100. Example: isLoadAllPhotos true
     * with pageIndex 60 gives false, and startUpload and oneKeyUpload then show the still-reading
     * dialog.
     */
    override fun canLoadMore(): Boolean {
        return isLoadAllPhotos && (pageIndex == 0 || pageIndex == 100)
    }

    /**
     * Reads free storage off the main thread. A value containing MB is drawn in red with the red
     * icon; anything else is blue with the normal icon. Errors only log.
     */
    fun updatePhoneStorage() {
        ThumbnailSaver.runInBackground(this, object : TaskCallback<String> {
            override fun execute(): String {
                return StorageUtils.getFormattedAvailableStorage()
            }

            override fun onResult(phoneMemory: String) {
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
     * Configures the shared pipeline for this page: lifecycle owner, live id, OTG type and file
     * type, then clears its photo cache and queues. In fast-upload mode the brand is replayed
     * after layout; that posted call reaches onCameraBrand, which reads mCameraManager, and runs
     * after the assignment at the end.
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
            binding.mViewpager.post { applyCameraBrand(manager) }
        }

        manager.skipWaitingPhotos = false
        // 监听器添加前，先移除，避免因重复添加出现重复添加的情况
        if (cameraCallback != null) {
            // The previous listener is removed before a new one is added, so events are not
            // delivered twice to this page.
            manager.removeUploadListener(cameraCallback)
        }
        // A started upload only refreshes the photo's state; a finished one goes to the success or
        // failed list through addPhotoItem.
        val listener = object : UploadPhotoListener {
            override fun onUploadStarted(photo: UploadPhoto) {
                onRefreshUploadState(UploadStateEvent(photo))
            }

            override fun onUploadFinished(photo: UploadPhoto) {
                addPhotoItem(photo)
            }
        }
        manager.addUploadListener(listener)
        cameraCallback = listener
        mCameraManager = manager
    }

    /**
     * In fast-upload mode with no camera model read yet, the badge shows connecting and the method
     * returns. Otherwise the badge shows connected or not connected without opening a dialog.
     */
    fun checkCameraConnection() {
        if (cameraManager.isFastUploadMode) {
            if (cameraManager.cameraModel.isNullOrEmpty()) { // 连接中
                KLog.debug("连接中...")
                binding.tvCameraState.shapeDrawableBuilder.apply {
                    setSolidColor(getColorCompat(R.color.color_DEEFFF))
                    setStrokeColor(getColorCompat(R.color.color_D4E4FF))
                    intoBackground()
                }
                binding.tvCameraState.text = "相机连接中"
                binding.tvCameraState.setTextColorRes(R.color.color_0785FE)
                binding.tvCameraState.setDrawableRes(R.drawable.icon_camera_connecting)
                return
            }
        }
        setCameraModelAndState(false)
    }

    /**
     * Switching from MANUAL to AUTO while originals are preferred shows a brand dialog for Sony or
     * Fujifilm, and Sony also stops the storage read. A change between RAW and non-RAW resets
     * fileType, stops uploads, empties the pages and rereads cards in fast mode; only the RAW
     * direction shows an extra alert.
     */
    override fun onConfirmed(
        beforeCompressSize: CompressSize,
        beforeUploadModel: UploadMode,
        compressSizeBean: ImageCompressSizeBean,
        uploadModeBean: UploadModeBean
    ) {
        KLog.debug("图片压缩设置监听 ${beforeUploadModel.title} -> ${uploadModeBean.uploadMode.title}/${compressSizeBean.compressSize.title}")
        if (beforeUploadModel == UploadMode.MANUAL && uploadModeBean.uploadMode == UploadMode.AUTO) {
            if (cameraManager.isPreferOriginalFiles) {
                if (cameraManager.cameraBrand == CameraBrand.SONY) {
                    KLog.debug("索尼相机从手动点传模式切换到即拍即传模式")
                    centerDialog = DialogHelper.showSonyShootUploadDialog(this)
                    cameraService?.stopCameraStorageRead()
                } else if (cameraManager.cameraBrand == CameraBrand.FUJIFILM) {
                    KLog.debug("富士相机从手动点传模式切换到即拍即传模式")
                    centerDialog = DialogHelper.showFujifilmShootUploadDialog(this)
                }
            }
        }
        cameraManager.uploadMode = (uploadModeBean.uploadMode)
        KLog.debug("上传方式 = ${cameraManager.compressSize.title}/${cameraManager.uploadMode.title}")
        binding.tvSize.text = compressSizeBean.compressSize.title + "/" + uploadModeBean.uploadMode.title
        // 只有切换模式时才需要刷新
        KLog.debug("beforeCompressSize = ${beforeCompressSize.title}, mCameraManager.imageCompressSize = ${cameraManager.compressSize.title}, mCameraManager.uploadMode = ${cameraManager.uploadMode.title}")
        // Example: before RAW and now non-RAW gives hasUpdateToImage; before non-RAW and now RAW
        // gives hasUpdateToRaw. Staying on the same side gives neither, so only the mode and label
        // change and no page is emptied.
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
            // In originals-only mode the all and not-uploaded pages are refiltered to the new
            // type; only the all page's callback updates the camera count.
            if (cameraManager.shouldUseOriginalOnly()) {
                allList?.filterPhotos(
                    cameraManager.photoList,
                    { photo -> isMatchingFileType(photo) },
                    object : PhotoSizeListener {
                        override fun onPhotoSize(photoSize: Int) {
                            this@OtgUploadActivity.updateCameraPhotosNum(photoSize)
                        }
                    })
                albumPageView?.filterPhotos(cameraManager.photoList, {
                    isMatchingFileType(it)
                }, null)
            }
            if (hasUpdateToRaw) {
                isLoadAllPhotos = false
                cameraManager.oneClickUploading = false
                cameraManager.stopUpload(true, true, false)
                DialogHelper.showOtgUploadAlert(this)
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

    /**
     * Order matters: extras first, then the upload service, initCameraManager which sets
     * mCameraManager, the tab listener, settings and finally the pages, because
     * applyCameraSettings and setupViewPager read mCameraManager. Debug builds load the space
     * config once; others reload it every 10 s.
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        KLog.info("OTG传输页面已打开")

        CameraConnectLogger.logAppInfo("OTG 传图页打开")

        liveId = getInt("liveId")
        albumId = getInt("albumId")
        // The file type travels as its integer code from launch and is turned back into the enum
        // here.
        fileType = FileType.findByType(getInt("fileType"))
        // The "userId" extra becomes activityId, used by loadPhotoSpaceConfig.
        activityId = getInt("userId")
        isOneClickEnabled = getBoolean("isVip")
        val albumName = getString("albumName")
        binding.tvTitle.text = getString("liveName")
        binding.tvPartitionName.text = albumName
        ViewUtils.requestFocusable(binding.tvTitle)
        binding.tvPhone.text = DeviceUtils.getDeviceSummary() + "_" + liveId

        NetworkQualityTracker.getInstance(this).reset()

        startUploadService()
        initCameraManager()
        setupTabLayout()

        applyCameraSettings()
        setupViewPager(albumName)

        DateUtils3.setSelectDateRange(startCalendar, endCalendar)

        recordUploadEvent()
        updatePhoneStorage()
        if (fileType === FileType.VIDEO) {
            LiveUploadUtils.checkShortVideoUpload(this, liveId)
        }
        if (DebugConfig.isDebugEnabled()) {
            loadPhotoSpaceConfig()
        } else {
            TimerManager.startPeriodicTimer(this, 0L, 10 * 1000L, javaClass.getSimpleName()) { l ->
                loadPhotoSpaceConfig()
            }
        }
        showPhotoProcessSettings()
        // Retries the offline-cache offer 800 ms after setup; later retries come from the timer
        // tick and USB disconnect.
        binding.mViewpager.postDelayed({ maybeOfferOfflineCachedPhotos() }, 800L)
    }

    /**
     * A stored STAR mode is rewritten to MANUAL for any known brand other than Canon; with brand
     * NONE it stays. The label then shows compress size and mode. Video pages leave the label
     * untouched here.
     */
    private fun updateUploadModeLabel() {
        if (mCameraManager.isImageOrRawFileType) {
            val config = AppPreferences.getInstance()
            if (config.otgUploadMode == UploadMode.STAR) {
                if (mCameraManager.cameraBrand != CameraBrand.CANON
                    && mCameraManager.cameraBrand != CameraBrand.NONE
                ) {
                    config.otgUploadMode = UploadMode.MANUAL
                    KLog.info("默认选中的是标记上传，并且非佳能相机，就自动切换到点选上传")
                }
            }
            KLog.debug("上传方式 = " + config.getImageCompressSize().getTitle() + "/" + config.getOtgUploadMode().getTitle())
            binding.tvSize.text =
                config.getImageCompressSize().getTitle() + "/" + config.getOtgUploadMode().getTitle()
        }
    }

    override fun getHostActivity(): BaseActivity<*> = this
    override fun isNetStateEnabled() = true
    override fun isEventBusEnabled() = true
    override fun isCustomListenerEnabled() = true
    override fun onInitData() {
        super.onInitData()
        setOnClickListener(R.id.ivUpload, R.id.tvClear, R.id.tvEdit, R.id.tvPartitionName, R.id.tvConnectHelp,
            R.id.ivChangeView, R.id.tvSize, R.id.tvCard, R.id.ivMulUpload)
        binding.mTitleBar.setOnTitleBarListener(this)
    }

    /**
     * Hides the no-network banner and toasts the network type name.
     */
    override fun onNetworkTypeChanged(networkType: NetworkUtils.NetworkType) {
        isNetworkConnected = true
        toast(NetworkHelper.getNetworkTypeName(networkType) + "已连接")
        binding.networkView.flNetwork.visibility = View.GONE
    }

    override fun onPhotosAdded(photos: List<UploadPhoto>) {
        onPhotosLoaded(photos, PageState.UPLOAD_FAILED)
    }

    /**
     * Buttons show and paging is enabled only when the caller asks for it and isAddingPhoto is
     * also set.
     */
    override fun setSelectable(isShow: Boolean) {
        binding.ivUpload.visibility = if (isShow && this.isAddingPhoto) View.VISIBLE else View.GONE
        binding.ivMulUpload.visibility = if (isShow && this.isAddingPhoto) View.VISIBLE else View.GONE
        binding.mViewpager.setScroll(isShow && this.isAddingPhoto)
    }

    fun isUploadShown() = isAddingPhoto
    fun setUploadVisible(visible: Boolean) {
        isAddingPhoto = visible
    }

    /**
     * Card switch. Ignored with no storages, in originals-only mode, with no camera name, or when
     * the chosen card is already the current one; otherwise the card and its index are stored and
     * the cards are reread.
     */
    override fun onSelected(position: Int, name: String) {
        if (mCameraManager.isStorageListEmpty) return
        if (mCameraManager.shouldUseOriginalOnly()) return
        if (TextUtils.isEmpty(mCameraManager.cameraDisplayName)
            || mCameraManager.storageInfo != null && mCameraManager.getStorageId() == mCameraManager.getStorageInfoAt(
                position
            ).storageId
        ) return
        mCameraManager.setStorageInfo(mCameraManager.getStorageInfoAt(position))
        mCameraManager.selectedPhotoIndex = position
        cameraService?.rereadStorageCards()
        binding.tvCard.text = name
    }

    private fun updateUploadButtons(show: Boolean) {
        // isAddingPhoto keeps the requested value even when multi-select hides the buttons, so
        // setSelectable can bring them back later.
        isAddingPhoto = show
        // The upload buttons stay hidden while either photo list is in edit mode
        val uploadVisible = show && (!(allList?.isMultiSelect() ?: false) && !(albumPageView?.isMultiSelect() ?: false))
        binding.ivUpload.visibility = if (uploadVisible) View.VISIBLE else View.GONE
        binding.ivMulUpload.visibility = if (uploadVisible) View.VISIBLE else View.GONE
    }

    /**
     * Non-PTP connect (camera state 0): buttons show and the shoot-upload dialog closes. PTP
     * connect (states 8, 11, 12): buttons hide, and if start handles are pending the count is
     * zeroed, in-flight handles and photo data are cleared, and both photo pages are emptied, the
     * second after the first finishes.
     */
    private fun onCameraConnectionChanged(isPtp: Boolean, state: Int) {
        updateUploadModeLabel()
        setCameraModelAndState(false)

        if (!isPtp) {
            updateUploadButtons(true)
            KLog.info("相机连接成功,已设置完相机型号，收到相机开始运行的通知: $state")
            centerDialog?.dismiss()
            if (cameraBusy) {
                KLog.info("永久授权的OtgTempActivity界面打开的")
                onCameraBrand(CameraBrandEvent(UploadPipeline.getInstance().cameraBrand))
            }
        } else {
            updateUploadButtons(false)
            KLog.info("索尼、松下、富士即拍即传开启成功,已设置完相机型号，收到相机开始运行的通知: $state")
            KLog.debug("LocalHandleList().size() = " + mCameraManager.pendingHandleCount)
            if (mCameraManager.hasPendingStartHandles()) {
                KLog.debug("索尼、松下、富士即拍即传开启成功 updatePhotoNum(0) ")
                updateCameraPhotosNum(0)
                mCameraManager.clearInFlightHandles()
                mCameraManager.clearPhotoData()
                allList?.clearPhotos(true, object : PhotoSizeListener {
                    override fun onComplete() {
                        albumPageView?.clearPhotos(true, null)
                    }
                })
            }
        }
    }

    /**
     * Only one USB dialog at a time: a new one opens only when none exists or the last one was
     * closed.
     */
    private fun showOtgDisconnectDialog() {
        if (currentDialog == null || !currentDialog!!.isShowing) {
            KLog.debug("OTG USB 断开连接提醒")
            currentDialog = DialogHelper.instance.showUsbDisconnectDialog(this@OtgUploadActivity)
        }
    }

    /**
     * Builds the resume prompt from the stored one-click type; any other type, null included, uses
     * the all-unuploaded text. CancelUploadDialogListener's confirm path stops the run and its
     * cancel path resumes it.
     */
    private fun showUploadInterruptDialog() {
        var newCachedListProcessor: UploadPipeline = mCameraManager
        val type: OneClickUploadType? = newCachedListProcessor.oneClickUploadType
        val allUnuploadedText = "是否继续上传所有未上传的照片？"
        val todayProtectedText =
            "是否继续上传今日被保护（加锁）的照片？"
        val todayRatedText =
            "是否继续上传今日被标星（评级）照片？"
        val allProtectedText = "是否继续上传所有被保护（加锁）的照片？"
        val allRatedText = "是否继续上传所有被标星（评级）照片？"
        val allTodayText = "是否继续上传所有今日拍摄照片？"
        val builder = StringBuilder()
        builder.append("检测到您一键上传中断开了相机链接，")
        builder.append(
            when (type) {
                OneClickUploadType.PHOTOS_TODAY -> allTodayText
                OneClickUploadType.PHOTOS_RATING -> allRatedText
                OneClickUploadType.PHOTOS_PROTECT -> allProtectedText
                OneClickUploadType.PHOTOS_TODAY_RATING -> todayRatedText
                OneClickUploadType.PHOTOS_TODAY_PROTECT -> todayProtectedText
                else -> allUnuploadedText
            }
        )
        val message = builder.toString()
        DialogHelper.instance.showTwoButtonDialogTouchCancel(
            this, "温馨提示", message, "取消", "继续",
            true, false, CancelUploadDialogListener(message, newCachedListProcessor, this)
        )
    }

    /**
     * If the camera reconnected while the offline dialog was open, the connected flow runs.
     * Otherwise OneKeyRecheckTask rechecks the cached handlers in the background.
     */
    private fun checkOtgAndUpload(type: OneClickUploadType, cachedHandlers: List<Int>, popupCachedCount: Int) {
        val result = OtgConnState.current()
        if (result != OtgConnState.DISCONNECTED) {
            KLog.debug("OtgDisconnect reconnected while dialog showing -> uploadAllPhotos($type)")
            startOneClickUpload(type, true)
        } else {
            ThumbnailSaver.runInBackground(
                this@OtgUploadActivity,
                OneKeyRecheckTask(cachedHandlers, popupCachedCount, this@OtgUploadActivity)
            )
        }
    }

    /**
     * Stores the type first. A run already in progress plus a user tap asks before restarting.
     * Without that, the tagged task is cancelled and dispatched at once: rating, protect and today
     * types partition, PHOTOS_SOME_TIME opens the range picker, and the rest upload all photos.
     */
    private fun startOneClickUpload(type: OneClickUploadType, isOneUploadClick: Boolean) {
        mCameraManager.setOneClickUploadType(type)
        val handlersOneClickUploadSetSize: Int = mCameraManager.handlersOneClickUploadSetSize()
        KLog.info(
            "handlersOneClickUploadSetSize = " + handlersOneClickUploadSetSize + ", " +
                    "handlersOneClickDownloadSetSize = ${mCameraManager.handlersOneClickDownloadSetSize()}"
        )
        KLog.info("isOneClickUploadStart = ${mCameraManager.isOneClickUploading()}, isOneUploadClick = $isOneUploadClick")
        if (mCameraManager.hasReservedHandles() || mCameraManager.hasNoReservedHandles()) {
            // On confirm the partition types run with isReUpload true, so their new scan starts
            // 2000 ms later.
            if (mCameraManager.isOneClickUploading() && isOneUploadClick) {
                KLog.debug("一键上传任务执行中，是否取消任务重新开始？")
                DialogHelper.instance.showConfirmCancelDialog(
                    this@OtgUploadActivity,
                    "温馨提示",
                    "一键上传任务执行中，是否重新开始？",
                    object : MessageDialog.ButtonListener {
                        override fun onConfirm(dialog: BaseCenterDialog) {
                            dialog.dismiss()
                            cancelOneClickUpload()
                            when (type) {
                                OneClickUploadType.PHOTOS_RATING,
                                OneClickUploadType.PHOTOS_PROTECT,
                                OneClickUploadType.PHOTOS_TODAY_RATING,
                                OneClickUploadType.PHOTOS_TODAY_PROTECT -> startOneClickUploadTask(type, true)
                                OneClickUploadType.PHOTOS_SOME_TIME -> showDateRangeDialog(type)
                                else -> uploadAllPhotos(type)
                            }
                        }
                    }
                )
                return
            }
        }
        KLog.debug("重新开始一键上传任务")
        cancelOneClickUpload()
        when (type) {
            OneClickUploadType.PHOTOS_RATING,
            OneClickUploadType.PHOTOS_PROTECT,
            OneClickUploadType.PHOTOS_TODAY_RATING,
            OneClickUploadType.PHOTOS_TODAY_PROTECT -> startOneClickUploadTask(type, false)
            OneClickUploadType.PHOTOS_SOME_TIME -> showDateRangeDialog(type)
            else -> uploadAllPhotos(type)
        }
    }

    /**
     * Disconnected path. A camera that reconnected takes the connected flow, and video cannot run
     * offline. PHOTOS_SOME_TIME asks for a range first and filters the returned photos; other
     * types filter all pipeline photos, then run the local cache check.
     */
    private fun startOneClickUploadFlow(type: OneClickUploadType) {
        mCameraManager.setOneClickUploadType(type)
        if (OtgConnState.current() != OtgConnState.DISCONNECTED) {
            startOneClickUpload(type, true)
            return
        }
        if (mCameraManager.isVideoFileType) {
            KLog.info(getString(OtgOfflineText.notConnectedToastRes))
            toast(getString(OtgOfflineText.notConnectedToastRes))
            return
        }
        when (type) {
            OneClickUploadType.PHOTOS_SOME_TIME -> {
                val timeRangeDialog = PhotoTimeRangeDialogs.PhotoTimeRangeDialog(this)
                timeRangeDialog.setRange(
                    startCalendar,
                    endCalendar,
                    mCameraManager.photos
                ).withListener(object : PhotoTimeRangeDialogs.PhotoTimeRangeListener {
                    override fun onConfirm(
                        startCalendar: Calendar,
                        endCalendar: Calendar,
                        photos: List<UploadPhoto>,
                        dialog: BaseBottomSheetDialog
                    ) {
                        this@OtgUploadActivity.startCalendar.time = startCalendar.time
                        this@OtgUploadActivity.endCalendar.time = endCalendar.time
                        dialog.dismiss()
                        checkLocalCacheThenUpload(type, filterEligiblePhotos(type, photos), photos)
                    }

                    override fun onCancel() {}
                }).show()
            }
            else -> {
                KLog.info("oneClickUploadType = $type")
                val allPhotos: List<UploadPhoto> = mCameraManager.photos
                checkLocalCacheThenUpload(type, filterEligiblePhotos(type, allPhotos), mCameraManager.photos)
            }
        }
    }

    /**
     * States -1, 5 and 6 only log; for any other state the not-uploaded page refreshes.
     */
    override fun onPhotoDeleted(photo: UploadPhoto) {
        allList?.onPhotoChanged(photo)
        uploadingList?.onPhotoSelected(photo)

        val photoState = photo.photoState
        if (photoState in listOf(-1, 5, 6)) {
            KLog.debug("OTG撤回排队(恢复成功/失败) name=${photo.imageName} state=${photoState}")
        } else {
            albumPageView?.onUploadStopped(false)
        }
    }

    /** The success list withdrew the photo (state 8): the lists redraw its state. */
    override fun onPhotoMoved(photo: UploadPhoto) {
        onRefreshUploadState(UploadStateEvent(photo))
    }

    /**
     * Asks before leaving only when the all page reports a selected count above zero.
     */
    override fun onBackClick() {
        val selectedCount = allList?.getSelectedCount() ?: 0
        if (selectedCount > 0) {
            val message = "退出后会中断照片传输，确定退出吗？"
            DialogHelper.showConfirmDialogDefault(this, "温馨提示", message,
                R.color.common_delete, object : MessageDialog.ButtonListener {
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        finish()
                    }
                })
            return
        }
        finish()
    }

    /**
     * Runs once, only for JPEG pages, only outside fast and force-copy modes, and only when the
     * pipeline holds photos. The background step keeps photos with a cached original; the
     * fast-mode and finishing checks repeat before the dialog and on confirm, because the camera
     * can connect or the page can close in between.
     */
    fun maybeOfferOfflineCachedPhotos() {
        if (isFirstEnter || fileType != FileType.IMAGE) {
            return
        }
        if (cameraManager.isFastUploadMode() || cameraManager.isForceCopyMode()) {
            return
        }
        if (cameraManager.getPhotoListSize() <= 0) {
            return
        }
        isFirstEnter = true
        ThumbnailSaver.runInBackground(this,
            object : TaskCallback<List<UploadPhoto>> {
                override fun execute(): List<UploadPhoto> {
                    // toList takes a copy, so the background filter works on a fixed list while
                    // the main thread keeps changing the pipeline's list.
                    val snapshot = cameraManager.getPhotoList().toList()
                    return OneClickUploadHelper.filterOriginCached(snapshot) { PhotoEditPaths.hasOriginalPath(it) }
                }

                override fun onSuccess(withOrigin: List<UploadPhoto>?) {
                    val items = withOrigin.orEmpty()
                    if (items.isEmpty()) return
                    if (cameraManager.isFastUploadMode()) return
                    if (isFinishing) return
                    OtgOfflineDialogs.showConfirmDefaultText(
                        this@OtgUploadActivity,
                        OtgOfflineText.dialogTitleRes,
                        getString(OtgOfflineText.offlineCacheLabelRes, items.size),
                        Gravity.CENTER,
                        {
                            if (!cameraManager.isFastUploadMode() && !isFinishing) {
                                loadCachedOriginals(items)
                            }
                        },
                        {}
                    )
                }

                override fun onError(e: Throwable) {
                    KLog.error("maybeOfferOfflineCachedPhotos: ${e.message}")
                }
            })
    }

    /**
     * Skipped with the cache setting off or in auto-upload MTP mode. If prefetch is already
     * enabled it is only re-enqueued. The first start sets isAutoUpload, lifts a progress of 0 to
     * 100 so canLoadMore holds, and enables prefetch.
     */
    fun startOriginPrefetch(reason: String) {
        if (!AppPreferences.getInstance().isOtgOriginCache()) {
            KLog.debug("OtgOriginCache", "skip start reason=$reason settingOff")
            return
        }
        if (!OneClickUploadHelper.isNotAutoUploadForMtpCamera(cameraManager.shouldUseOriginalOnly())) {
            KLog.debug("OtgOriginCache", "skip start reason=$reason autoUploadMode")
            return
        }
        if (cameraManager.isOriginPrefetchEnabled()) {
            cameraManager.startOriginPrefetch()
            KLog.info("OtgOriginCache", "re-enqueue reason=$reason")
            return
        }
        isAutoUpload = true
        if (pageIndex == 0) {
            pageIndex = 100
        }
        KLog.info("OtgOriginCache", "startOriginPrefetch reason=$reason photos=${cameraManager.getPhotoListSize()}")
        cameraManager.enableOriginPrefetch()
    }

    override fun onNetworkStateChanged(networkType: NetworkUtils.NetworkType) {
        isAutoRefresh = false
        binding.networkView.flNetwork.visibility = View.VISIBLE
    }

    /**
     * Adds the new photo to the all page. AUTO mode queues its handle for upload and adds it there
     * with ids set; other modes tell the not-uploaded page through onPhotoDeleted. Counts, a 5 s
     * cache save and prefetch follow.
     */
    fun onNewPhotoDetected(event: ReadCameraPhotoEvent) {
        KLog.debug("检索到新拍的照片 101, handler = ${event.handle}")
        val photoInfo = cameraManager.getPhotoInfo(event.handle)
        allList?.uploadPhoto(photoInfo, null)
        if (cameraManager.getUploadMode() == UploadMode.AUTO) {
            KLog.debug("自动上传模式，自动加入上传队列, handler = ${event.handle}")
            cameraManager.setSkipWaitingPhotos(false)
            cameraManager.addPendingUploadHandle(event.handle)
            val photo = cameraManager.getPhotoInfo(event.handle)
            photo.setLiveAlbumId(liveId, albumId).setReUpload(false)
            allList?.addPhoto(photo, true, false, true)
        } else {
            albumPageView?.onPhotoDeleted(photoInfo)
        }
        scheduleOtgPhotoNumUpdate()
        KLog.debug("检索到新拍的照片 101, cameraHandlersListSize = ${cameraManager.getPendingHandleCount()}")
        // The camera service lists the new handle before this notice, so the count includes it.
        updateCameraPhotosNum(cameraManager.getPendingHandleCount())
        scheduleCachePhoto(5000L)
        cameraManager.startOriginPrefetch()
    }

    /**
     * Example: 2048 gives 2.0M/s and 512 gives 512.0KB/s. Once isAutoRefresh is false the shown
     * speed is 0.0 and drawn red; any positive speed is green.
     */
    @SuppressLint("DefaultLocale")
    override fun onSpeedChanged(downloadSpeed: Double, uploadSpeed: Double) {
        val speed = if (isAutoRefresh) uploadSpeed else 0.0
        val speedString = if (speed > 1024) {
            "%.1fM/s".format(speed / 1024)
        } else {
            "%.1fKB/s".format(speed)
        }

        binding.tvNetSpeed.apply {
            text = speedString
            setTextColor(
                ContextCompat.getColor(
                    context,
                    if (speed > 0) R.color.color_39C773 else R.color.color_FC423B
                )
            )
        }
    }

    /**
     * Blocked while the pipeline has pending work. The chosen album id and name go to all five
     * pages, and albumId is updated for later uploads.
     */
    fun showPartitionSwitchDialog() {
        if (cameraManager.hasPendingWork()) {
            val fileTypeName = if (fileType == FileType.VIDEO) "视频" else "照片"
            val message = "上传任务中还有未完成上传的$fileTypeName，暂时不能切换分区！"
            DialogHelper.showConfirmWithButtonText(
                this, DIALOG_TITLE, message,
                CANCEL_TEXT, ConfirmDismissListener()
            )
            return
        }

        KLog.debug("切换分区")
        when (fileType) {
            FileType.IMAGE, FileType.RAW -> {
                LiveUploadUtils.showLiveAlbumDialog(
                    this@OtgUploadActivity,
                    liveId,
                    albumId,
                    object : LiveAlbumDialog.AlbumSelectListener {
                        override fun onAlbumSelected(
                            albumId: Int,
                            albumName: String,
                            dialog: LiveAlbumDialog
                        ) {
                            binding.tvPartitionName.text = albumName
                            this@OtgUploadActivity.albumId = albumId
                            KLog.debug("albumId = $albumId")
                            allList?.onAlbumSelected(albumId, albumName)
                            albumPageView?.onAlbumSelected(albumId, albumName)
                            uploadingList?.onAlbumSelected(albumId, albumName)
                            cameraListView?.onAlbumSelected(albumId, albumName)
                            failedList?.onAlbumSelected(albumId, albumName)
                            dialog.dismiss()
                        }
                    })
            }

            FileType.VIDEO -> {
                LiveUploadUtils.showVideoPartitionDialog(
                    this@OtgUploadActivity,
                    liveId,
                    albumId,
                    object : VideoPartitionDialog.OnAlbumSelectedListener {
                        override fun onAlbumSelected(
                            albumId: Int,
                            albumName: String,
                            dialog: VideoPartitionDialog
                        ) {
                            binding.tvPartitionName.text = albumName
                            this@OtgUploadActivity.albumId = albumId
                            KLog.debug("albumId = $albumId")
                            allList?.onAlbumSelected(albumId, albumName)
                            albumPageView?.onAlbumSelected(albumId, albumName)
                            uploadingList?.onAlbumSelected(albumId, albumName)
                            cameraListView?.onAlbumSelected(albumId, albumName)
                            failedList?.onAlbumSelected(albumId, albumName)
                            dialog.dismiss()
                        }
                    })
            }

            else -> {}
        }
    }

    /**
     * Only acts in fast-upload mode, and is blocked while photos are still pending sync.
     */
    fun showCardSwitchDialog() {
        if (cameraManager.isFastUploadMode()) {
            if (cameraManager.hasPendingPhotos()) {
                val fileTypeName = if (fileType == FileType.VIDEO) "视频" else "照片"
                val message = "上传任务中还有未完成同步的$fileTypeName，暂时不能切换卡槽！"
                DialogHelper.showConfirmWithButtonText(
                    this, DIALOG_TITLE, message,
                    CANCEL_TEXT, CloseDialogListener()
                )
                return
            }
            CardMenuOtgDialog.show(supportFragmentManager, this)
        }
    }

    /**
     * Also moves aiDetectSwitch off -1 when no value came from the process entry yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiSetBeanEvent(bean: AiSetBean) {
        aiDetectSwitch = bean.aiDetectSwitch
        PhotoProcessEntry.refreshStatus(binding.root, aiDetectSwitch)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplyEditParamsChanged(event: ApplyEditParamsChangedEvent) {
        PhotoProcessEntry.refreshStatus(binding.root, aiDetectSwitch)
    }

    /**
     * Originals-only mode resets the progress UI, unbinds the service while bound, releases the
     * binder and drops both references. Otherwise the compress timer is cancelled, any earlier
     * connection is unbound while bound, and a fresh connection is bound, whose callback starts
     * the scan and storage read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraBrand(event: CameraBrandEvent) {
        KLog.info("收到 CameraBrandEvent 通知，cameraBrand = " + event.cameraBrand.name)
        if (mCameraManager.shouldUseOriginalOnly()) {
            KLog.info("MTP相机边拍边传模式，解绑相机服务")
            // 解绑相机服务
            this.isMtpLiveMode = true
            binding.mProgressBar.progress = 0
            binding.tvProgress.text = "0%"
            binding.llProgressBar.visibility = View.GONE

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
        serviceConnection?.let { previous ->
            if (CameraService.serviceBound) {
                unbindService(previous)
            }
        }
        serviceConnection = createServiceConnection()
        val intent = Intent(this, CameraService::class.java)
        bindService(
            intent,
            serviceConnection!!,
            Context.BIND_AUTO_CREATE
        )
    }

    /**
     * Rejects photos whose type the pipeline does not accept and fills a missing size from the
     * file. The photo joins the pipeline list before the name check, so a non-matching name stays
     * in the list but never reaches the pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewPhotoReceived(event: PtpPhotoEvent) {
        KLog.debug("MTP相机PTP模式收到新照片 filePath = ${event.photo.imagePath}")
        val photo = event.photo
        if (!mCameraManager.isPhotoMatchingFileType(photo)) {
            KLog.debug("文件格式不匹配")
            return
        }

        if (photo.imageWidth == 0 || photo.imageHeight == 0) {
            // 宽高未加载的处理
            val size = MediaFileUtils.getImageSize(photo.imagePath)
            photo.imageWidth = size[0]
            photo.imageHeight = size[1]
        }

        photo.setLiveAlbumId(liveId, albumId)
        mCameraManager.addToPhotoList(photo)


        if ((fileType == FileType.IMAGE && !MediaFileUtils.isImageFile(photo.imageName)) ||
            (fileType == FileType.RAW && !MediaFileUtils.isRawFile(photo.imageName))
        ) {
            KLog.debug(if (fileType == FileType.IMAGE) "非JPEG格式" else "非RAW格式")
            return
        }


        // AUTO mode stores state 3 and enters the edit pipeline, removing the photo from the
        // uploading page's set; manual mode stores state 0 and tells the not-uploaded page.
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
                // The camera count here is the all page's selected count after the insert, not the
                // pipeline's handle count.
                val selectedCount = allList?.getSelectedCount() ?: 0
                updateCameraPhotosNum(selectedCount)

                scheduleOtgPhotoNumUpdate()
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
        // Download photos get state 1 and go to the primary queue; local ones get state 3 and
        // enter the edit pipeline as one batch. Both lists then go to the uploading page together,
        // and the all page refreshes states only. Empty input returns before any change.
        val t0 = System.currentTimeMillis()
        val localPhotos = event.localReadyPhotos
        val downloadPhotos = event.needDownloadPhotos
        val nLocal = localPhotos.size
        val nDownload = downloadPhotos.size
        val photosSize = mCameraManager.getPhotoListSize()
        val editQ = mCameraManager.getRetryQueueSize()
        KLog.debug(
            "BatchApplyDbg",
            "OTG.1.recv local=$nLocal download=$nDownload photosSize=$photosSize editQ=$editQ compressQ=${mCameraManager.getPreparedQueueSize()} thread=${Thread.currentThread().name}"
        )
        if (localPhotos.isEmpty() && downloadPhotos.isEmpty()) return

        var ts = System.currentTimeMillis()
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
        // Local photos come first, then downloads, in the list the uploading page receives.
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
        updateViewForMode()
        val msg = "已加入修图/上传队列 ${queued.size} 张"
        showToast(msg)
        val totalMs = System.currentTimeMillis() - t0
        KLog.debug(
            "BatchApplyDbg",
            "OTG.8.done totalMs=$totalMs queued=${queued.size} editQ=${mCameraManager.getRetryQueueSize()} compressQ=${mCameraManager.getPreparedQueueSize()}"
        )
    }

    /**
     * States 1 and 3 redraw the badge with a possible dialog. 0 is a non-PTP connect; 8, 11 and 12
     * are PTP connects. 7 is a USB disconnect with its own dialog and an offline-cache offer. 13
     * and 14 refresh pages after a stop, and 10 marks the camera ready. Any other state is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraConnectEvent(cameraStateEvent: CameraStateEvent) {
        KLog.info("收到通知 cameraStateEvent.state = " + cameraStateEvent.state)
        when (cameraStateEvent.state) {
            1 -> setCameraModelAndState(true)

            3 -> setCameraModelAndState(true)

            0 -> {
                onCameraConnectionChanged(false, cameraStateEvent.state)
            }

            8 -> onCameraConnectionChanged(true, cameraStateEvent.state)

            7 -> {
                KLog.debug("相机USB断开")
                setCameraModelAndState(true, true)
                maybeOfferOfflineCachedPhotos()
            }

            11 -> onCameraConnectionChanged(true, cameraStateEvent.state)
            12 -> onCameraConnectionChanged(true, cameraStateEvent.state)
            13 -> {
                KLog.debug("相机USB断开 stopUpload数据处理完成")
                allList?.onPhotoChanged(null)
                albumPageView?.onUploadStopped(true)
                uploadingList?.onBusyChanged(false)


            }

            // Empties the uploading page before the not-uploaded page refreshes.
            14 -> {
                KLog.debug("停止并重新读取：清空上传中列表")
                uploadingList?.onEmpty()
                albumPageView?.onUploadStopped(true)
            }

            // isReady decides in onSonyUsbEvent whether the duplicate-upload warning shows.
            10 -> isReady = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onCameraReadPhotoEvent(event: ReadCameraPhotoEvent) {
        // 100, 101 and 103 go to the handle-loaded, new-photo and progress handlers. 104 shows the
        // cached banner during a one-click run once all are cached, and 105 redraws the card
        // label.
        when (event.state) {
            100 -> onAllPhotoHandlesLoaded(event)
            101 -> onNewPhotoDetected(event)
            103 -> onPhotoReadComplete(event)

            104 -> {
                if (mCameraManager.isOneClickUpload()) {
                    if (mCameraManager.isAllCached()) {
                        KLog.info("一键上传照片缓存完成")
                        binding.downloadAllSuccess.view.visibility = View.VISIBLE
                    }

                }
            }
            105 -> {
                binding.tvCard.text =
                    mCameraManager.getStorageInfoAt(mCameraManager.getSelectedPhotoIndex()).getStorageLabel()
            }
            -104 -> {
                // Read event -104: a card with no photo handles, so pages empty and the count and
                // bar reset. -102 and -106 redraw the badge with a possible dialog.
                allList?.let {
                    it.clearPhotos(true, null)
                    it.setQuestionView(false, true)
                }
                albumPageView?.onEmpty()
                KLog.warn("没有照片（没有读取到照片句柄）有存储卡，卡里没照片 setCameraModelAndState(false)")
                setCameraModelAndState(false)
                updateCameraPhotosNum(0)
                binding.llProgressBar.visibility = View.GONE
            }
            -102 -> {
                allList?.setQuestionView(false, false)
                KLog.warn("未检索到相机存储卡 setCameraModelAndState(true)")
                setCameraModelAndState(true)
            }
            -106 -> setCameraModelAndState(true)
            // 107 saves cache on a 5 s window after a bitmap refresh; 108 redraws all five pages
            // and zeroes the count.
            107 -> {
                KLog.debug("${event.photo.imageName}, 收到刷新Bitmap通知,保存缓存数据")
                allList?.onPhotoChanged(null)
                scheduleCachePhoto(5000L)
            }
            108 -> {
                allList?.onPhotoChanged(null)
                albumPageView?.onPhotoChanged(null)
                uploadingList?.onPhotoChanged(null)
                cameraListView?.onPhotoChanged(null)
                failedList?.onPhotoChanged(null)
                updateCameraPhotosNum(0)
                scheduleOtgPhotoNumUpdate()
            }
        }
    }

    /**
     * Maps each registered view id to its action; ids not listed are ignored.
     */
    @SuppressLint("NonConstantResourceId")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivChangeView -> showViewListPopup()
            R.id.ivMulUpload -> oneKeyUpload()
            R.id.ivUpload -> startUpload()
            R.id.tvCard -> showCardSwitchDialog()
            R.id.tvClear -> clearUploadStatus()
            R.id.tvConnectHelp ->
                X5BrowserWhiteActivity.launchWithDefaults(this, ApiUrls.OTGTRANSFER_URL)
            R.id.tvEdit -> toggleBatchEdit()
            R.id.tvPartitionName -> showPartitionSwitchDialog()
            R.id.tvSize -> showUploadMenu()
        }
    }

    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        // Stops timers and listeners, stops and releases the binder, and unbinds while bound. The
        // shared pipeline is then reset: type NONE, live id 0, uploads and prefetch stopped,
        // one-click flag off and this page's listener removed. Partial uploads are re-allowed and
        // the upload service stopped.
        super.onDestroy()
        removeCallbacks()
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
        mCameraManager.setUploadType(UploadType.NONE)
        mCameraManager.setLiveId(0)
        mCameraManager.stopUpload(false, true, false)
        mCameraManager.stopOriginPrefetch(true)
        KLog.debug("setOneClickUploadStart(false)")
        mCameraManager.setOneClickUploadStart(false)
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

    /**
     * onConfirm only closes. onCancel marks the USB disconnect handled, resets the queues, deletes
     * the cache file and rereads the cards one second later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhotoInfoChangeEvent(event: PhotoInfoChangeEvent) {
        if(event.isChange){
            val title = "缓存与相机数据不匹配"
            val hint = "如果您直播期间进行了如下变更相机文件编号的行为：\n1、更换存储卡；\n2、格式化存储卡；\n3、修复影音数据；\n4、删除相机照片。\n请点击重新读取，以免上传了错误编号照片。"
            DialogHelper.showTwoButtonDialog(this, title, hint, "未操作过", "重新读取", object : MessageDialog.ButtonListener {
                override fun onConfirm(dialog: BaseCenterDialog) {
                    dialog.dismiss()
                }

                override fun onCancel(dialog: BaseCenterDialog) {
                    cameraManager.apply {
                        setUsbDisconnectHandled(true)
                        resetAllQueues()
                        deleteCacheFile()
                    }
                    binding.mViewpager.postDelayed({
                        cameraService?.rereadStorageCards()
                    },1000)
                    dialog.dismiss()
                }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhotoPreviewEvent(event: LookBigPhotoUploadEvent) {
        KLog.debug("查看大图照片操作, ${event}")
        // The event must carry a photo; !! throws when it does not.
        val photo = event.photo!!
        when{
            // Deletions from the big view on the success or failed page remove the photo there and
            // schedule a count refresh through the listener.
            event.isOneKeyUpload && event.getPhotoState() == PageState.UPLOAD_SUCCESS -> {
                KLog.debug("已上传列表查看大图界面删除此照片:${photo.imageName}")
                cameraListView?.cancelPhoto(photo,ViewLargeDeleteSuccessListener(photo,this))
            }
            event.isOneKeyUpload && event.getPhotoState() == PageState.UPLOAD_FAILED -> {
                KLog.debug("失败列表查看大图界面删除此照片:${photo.imageName}")
                failedList?.cancelPhoto(photo,ViewLargeDeleteFailedListener(photo,this))
            }
            event.isWithdrawnPhoto -> {
                KLog.debug("撤回照片, ${event.imageName} state=${photo.photoState}")
                // Withdrawn photos in states -1, 5 and 6 go through onPhotoDeleted and repost
                // UploadStateEvent; any other state only removes the photo from the all page.
                when(photo.photoState){
                    -1,
                    5,
                    6 -> {
                        onPhotoDeleted(photo)
                        EventBus.getDefault().post(UploadStateEvent(photo))
                    }
                    else -> {
                        allList?.onPhotoRemoved(photo)
                    }
                }
            }
            else -> {
                // Otherwise the photo is queued. A local file with a re-upload, or any local file
                // outside fast mode, goes straight to markPhotoUploading; originals-only mode uses
                // onPhotoClick; else the camera's copy decides.
                photo.setLiveAlbumId(liveId, albumId)
                val hasLocalFile = PhotoEditPaths.hasReadableLocalPath(photo)
                // A local source is compressed directly for re-uploads or outside fast-upload mode
                if (hasLocalFile && (photo.isReUpload || !cameraManager.isFastUploadMode())) {
                    KLog.debug("本地源直接加入压缩队列, imageName=${photo.imageName}, path=${photo.imagePath}, reUpload=${photo.isReUpload}, connected=${cameraManager.isFastUploadMode()}")
                    markPhotoUploading(photo, true)
                } else if (cameraManager.shouldUseOriginalOnly()) {
                    KLog.debug("查看大图照片操作，加入上传队列")
                    onPhotoClick(photo)
                } else {
                    KLog.debug("查看大图照片操作，加入上传队列, imageName = ${photo.imageName}")
                    val cameraPhoto = cameraManager.getPhotoInfo(photo.handler)
                    // A missing or different camera entry means the handle no longer names this
                    // photo. With a local file it still uploads; without one it is marked -1 and
                    // its pending edits are dropped.
                    if (cameraPhoto == null || cameraPhoto != photo) {
                        KLog.info("${photo.imageName}, 相机内不存在该照片, hasLocalFile=$hasLocalFile")
                        if (hasLocalFile) {
                            markPhotoUploading(photo, true)
                        } else {
                            KLog.warn("${photo.imageName}, 无本地源且相机不存在，标记失败 handler=${photo.handler}")
                            photo.isNeedApplyEdit = false
                            PendingEditParams.clearPendingEditParams(photo)
                            photo.photoState = -1
                            cameraManager.putPhotoByName(photo)
                            cameraManager.updatePhotoState(photo)
                            onRefreshUploadState(UploadStateEvent(photo))
                        }
                    } else {
                        KLog.debug("${photo.imageName}, 相机内存在该照片")
                        allList?.addPhoto(photo, false, false, true)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRatingUpload(event: RatingLockEvent) {
        KLog.debug("一键上传标星、加锁上传、佳能相机手动标星加锁")
        val currentStatus = cameraManager.getPhotoStateByName(event.photo)
        val isConnected = NetworkUtils.isConnected()
        KLog.debug("currentStatus = $currentStatus, NetworkUtils.isConnected() = $isConnected")
        // Photos with no rating and no protection are ignored.
        if (event.photo.rating <= 0 && event.photo.protectionStatus == 0) {
            return
        }
        // Only photos in state 0 join the download queue, and only while the network is up.
        if (currentStatus == 0 && NetworkUtils.isConnected()) {
            KLog.debug("加入一键上传下载队列: ${event.photo.imageName}")
            allList?.addPhoto(event.photo, false, event.isOneKeyUpload, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUploadState(event: UploadStateEvent) {
        // States -1 to 4 and 8 update in place on three pages. 6 moves the photo from not-uploaded
        // to uploading. 7 deletes it from the all page and recounts. -2 ends the page and opens
        // login.
        when (event.photoState) {
            -1,
            0,
            1,
            2,
            3,
            4,
            8 -> {
                val imageName = event.imageName
                val handler = event.photo?.handler
                val state = UploadStatus.getStatusText(event.photoState)
                val editFile = event.photo?.imageEditPath?.substringAfterLast('/')
                val needApply = event.photo?.isNeedApplyEdit
                KLog.debug("EditThumbDbg", "stateRefresh name=$imageName handler=$handler state=$state edit=$editFile needApply=$needApply stateOnly=true")
                allList?.updatePhoto(event.photo,true)
                albumPageView?.updatePhoto(event.photo,true)
                uploadingList?.updatePhoto(event.photo, true)
            }
            6 -> {
                allList?.onPhotoChanged(event.photo)
                albumPageView?.onPhotoDeleted(event.photo)
                uploadingList?.onPhotoAdded(event.photo)
            }
            7 -> {
                KLog.debug("收到相机内删除照片的通知")
                allList?.deletePhoto(event.photo,true,object : PhotoSizeListener {
                    override fun onComplete() {
                        KLog.debug("相机内删除照片")
                        updateCameraPhotosNum(cameraManager.getPendingHandleCount())
                    }
                })
                albumPageView?.onPhotoAdded(event.photo)
            }
            -2 -> {
                KLog.debug("未登录")
                finish()
                LoginFastActivity.launcher.start(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updatePhoneStorage()
        // Prefetch resumes only when reading is settled and the camera is in fast-upload mode.
        if (canLoadMore() && cameraManager.isFastUploadMode()) {
            startOriginPrefetch("onResume")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onSonyUsbEvent(event: SonyUsbTypeEvent){
        KLog.info("event.isMtpConnect = ${event.isMtpConnect}")
        // An MTP connect stops the storage read, warns when the camera was ready before, and
        // forces MANUAL in both preferences and pipeline.
        if(event.isMtpConnect){
            cameraService?.stopCameraStorageRead()

            if(isReady){
                val title = "警告：可能导致重复上传"
                val hint = "索尼相机：在\"电脑遥控\"模式下拍摄并上传的照片无法在\"MTP\"模式下准确识别上传状态，可能会显示为\"未上传\"状态，如对其进行\"上传\"操作，将可能导致重复上传，请小心操作。"
                DialogHelper.showLeftColorDialog(
                    this,
                    title,
                    hint,
                    "我知道了",
                    R.color.color_EE2F2F,
                    DismissDialogListener()
                )
            }

            AppPreferences.getInstance().otgUploadMode = UploadMode.MANUAL
            cameraManager.setUploadMode(UploadMode.MANUAL)
            KLog.debug("上传方式 = ${cameraManager.getCompressSize().title}/${cameraManager.getUploadMode().title}")
            binding.tvSize.text = cameraManager.getCompressSize().title + "/" + cameraManager.getUploadMode().title
        }
        // isReady becomes the inverse of isMtpConnect whichever branch ran.
        isReady = !event.isMtpConnect
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStorageWarnEvent(model: StorageWarnEvent) {
        // Warnings for other live ids are ignored. Otherwise the pages redraw, the uploading page
        // shows the warning, and the download pool stops.
        if (model.liveId != liveId) {
            return
        }
        allList?.onPhotoChanged(null)
        albumPageView?.onUploadStopped(true)
        uploadingList?.onStorageWarning(true)
        cameraService?.stopDownloadPool()
    }

    fun observeProgress(){
        // Cancelling first keeps one timer per tag. Each call restarts the timer, which runs the
        // stall check every uploadTimeout until a stall is detected.
        TimerManager.cancelTimer(PROGRESS_TAG)
        // The interval is computed once per call from pendingHandleCount, so later growth in
        // pending handles does not stretch a running timer.
        TimerManager.startPeriodicTimer(this@OtgUploadActivity, uploadTimeout, uploadTimeout, PROGRESS_TAG) {
            checkProgressStall(it)
        }
    }

    fun clearUploadStatus() {
        val typeName = if (fileType == FileType.VIDEO) "视频" else "照片"
        // Tab 0 clears upload status for the live room, after checking that no photo uploads are
        // running and no connected one-click run is active. Every other tab clears the local
        // success records instead.
        if (connectState == 0) {
            if (!cameraManager.hasNoPhotoUploads()) {
                showToast("图片上传中，请稍后操作")
                return
            }
            if (cameraManager.isOneClickUploading() && cameraManager.isFastUploadMode()) {
                KLog.debug("一键上传任务执行中，请稍后操作")
                showToast("一键上传任务执行中，请稍后操作")
                return
            }

            DialogHelper.showDeleteDialog(
                this, "确认清空上传状态", "本操作只会清空本直播间$typeName" + "上传状态，不会删除已上传的$typeName" + "。",
                object : MessageDialog.ButtonListener {
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        // 清空本直播间的上传状态
                        cameraManager.photoDao.clearUploadStatus(
                            liveId, ClearUploadStatusCallback(cameraManager, this@OtgUploadActivity)
                        )

                        // The photo info map is cleared only when the camera model changed.
                        if (!cameraManager.isCameraModelUnchanged()) cameraManager.clearPhotoInfoMap()
                    }
                })
        } else {
            DialogHelper.showDeleteDialog(
                this, "确认清空已上传记录", "本操作只会清空本地记录，不会删除已上传的" + typeName + "。",
                object : MessageDialog.ButtonListener {
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        cameraListView?.clearAllPhotos(ClearUploadRecordsListener(this@OtgUploadActivity))
                    }
                })
        }
    }

    //批量操作
    fun toggleBatchEdit() {
        // Text equal to the batch label means batch mode is off. Tapping switches the text to
        // CANCEL_TEXT and starts batch mode on the failed page; tapping again restores the label
        // and cancels it.
        if ("批量操作" == binding.tvEdit.text.toString()) {
            binding.tvEdit.text = CANCEL_TEXT
            failedList?.onFinish()
        } else {
            binding.tvEdit.text = "批量操作"
            failedList?.onCancel2()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onVideoCompressSelected(sizeBean: VideoCompressSizeBean, qualityBean: VideoQualityBean) {
        //视频分辨率以及上传大小的设置监听
        KLog.debug(
            "视频压缩设置监听 " + sizeBean.compressSize.title
                    + "/videoQualityBean = " + qualityBean.videoQualityValue.title
        )
        // A video selection always forces MANUAL mode, in both the preferences and the pipeline.
        val uploadMode = UploadMode.MANUAL
        appSettingManager.otgUploadMode = uploadMode
        cameraManager.setUploadMode(uploadMode)
        binding.tvSize.text = sizeBean.compressSize.title + "/" + qualityBean.videoQualityValue.title
    }

    fun startUpload() {
        val cameraState = OtgConnState.current()
        // Video needs a connected camera, and reading must be settled. Buttons hide and paging
        // locks before the current tab starts its upload; on tabs other than 0 and 1 only the
        // hiding happens, and setSelectable can later restore them.
        if (cameraManager.isVideoFileType() && cameraState == OtgConnState.DISCONNECTED) {
            showToast(getString(OtgOfflineText.notConnectedToastRes))
            return
        }
        if (!canLoadMore()) {
            DialogHelper.showLeftDialog(
                this, "温馨提示", "照片读取中，请稍后上传，避免遗漏未加载的照片！", "知道了",
                NoopDialogListener()
            )
            return
        }


        binding.ivMulUpload.visibility = View.GONE
        binding.ivUpload.visibility = View.GONE
        binding.mViewpager.setScroll(false)

        when (connectState) {
            0 -> {
                allList?.onUploadComplete()
                //所有图片列表
            }

            1 -> {
                //相册列表
                albumPageView?.onUploadComplete()
            }
        }


    }

    fun oneKeyUpload() {
        val connState = OtgConnState.current()
        val isVideoTab = cameraManager.isVideoFileType()
        val currentAlbumId = albumId
        KLog.info(
            "OtgDisconnect oneKey click: conn=$connState video=$isVideoTab albumId=$currentAlbumId"
        )
        // A positive album id is required. CONNECTING is only logged and then treated like
        // connected. Video needs a connection, and reading must be settled.
        if (albumId <= 0) {
            showToast(getString(OtgOfflineText.noPartitionToastRes))
            return
        }

        if (connState == OtgConnState.CONNECTING) {
            KLog.warn("OtgDisconnect oneKey: connected but model not read yet -> treat as connected")
        }

        if (cameraManager.isVideoFileType() && connState == OtgConnState.DISCONNECTED) {
            KLog.info(getString(OtgOfflineText.notConnectedToastRes))
            showToast(getString(OtgOfflineText.notConnectedToastRes))
            return
        }

        if (!canLoadMore()) {
            DialogHelper.showLeftDialog(
                this, "温馨提示", "照片读取中，请稍后上传，避免遗漏未加载的照片！", "知道了",
                IgnoreDialogListener()
            )
            return
        }
        OneKeyUploadOtgDialog.newInstance(supportFragmentManager, UploadType.OTG, uploadType,
            object : OneKeyUploadOtgDialog.UploadConfirmListener {
                override fun onConfirm(selectedType: OneClickUploadType, dialog: BaseBottomDialog) {
                    uploadType = selectedType
                    KLog.info("mOneUploadType = " + uploadType.name)
                    // The dialog's choice takes the connected flow in fast-upload mode and the
                    // offline flow otherwise.
                    if (cameraManager.isFastUploadMode()) {
                        startOneClickUpload(selectedType, true)
                    } else {
                        KLog.debug("断开连接一键上传")
                        startOneClickUploadFlow(selectedType)
                    }
                }
            })

    }

    fun addPhotoItem(photo: UploadPhoto) {
        // Fills missing live and album ids from this page before the match check, so a photo with
        // no live id still matches.
        if (photo.liveId <= 0 && liveId > 0) {
            photo.setLiveAlbumId(liveId, albumId)
        }
        // 检查当前 Activity 的 liveId 和当前文件类型是否与照片一致
        if (photo.liveId == liveId && photo.isType(fileType)) {
            val startTimeMs = System.currentTimeMillis()
            // Success goes to the success page, failure to the failed page. After each insert the
            // all page refreshes, the uploading page drops the photo, and outside fast mode the
            // not-uploaded page gets it back. A photo neither succeeded nor failed changes
            // nothing.
            if (photo.isUploadSuccess) {
                //成功上传,放入已上传列表
                cameraListView?.uploadPhoto(photo, object : PhotoSizeListener {
                    override fun onComplete() {
                        // 调度照片数量更新
                        scheduleOtgPhotoNumUpdate()
                        val imageName = photo.imageName
                        val handler = photo.handler
                        val editName = photo.imageEditPath?.substringAfterLast('/')
                        val uploadedName = photo.imageUploadedPath?.substringAfterLast('/')
                        KLog.debug(
                            "EditThumbDbg",
                            "uploadSuccess refresh camera name=$imageName handler=$handler edit=$editName uploaded=$uploadedName"
                        )
                        //成功上传，通知所有页
                        allList?.onPhotoChanged(photo)
                        uploadingList?.onPhotoFailed(photo)
                        // 如果当前不是快速上传模式，则通知未上传列表添加照片
                        if (!cameraManager.isFastUploadMode()) {
                            albumPageView?.onPhotoAdded(photo)
                        }
                    }
                })
            } else if (UploadStatus.isFailed(photo.photoState)) {
                // 上传失败，放入失败列表并通知上传中页面更新
                failedList?.uploadPhoto(photo, object : PhotoSizeListener {
                    override fun onComplete() {
                        KLog.info("上传失败 addPhotoItem: 添加成功")
                        // 调度照片数量更新
                        scheduleOtgPhotoNumUpdate()
                        KLog.debug(
                            "计时结束，完成移动，耗时 = " + (System.currentTimeMillis() - startTimeMs) + "ms"
                        )
                        //失败了通知所有页修改
                        allList?.onPhotoChanged(photo)
                        uploadingList?.onPhotoFailed(photo)
                        // 如果当前不是快速上传模式，则通知未上传列表添加照片
                        if (!cameraManager.isFastUploadMode()) {
                            albumPageView?.onPhotoAdded(photo)
                        }
                    }
                })
            }
        } else {
            //liveId/type 不匹配，请在所有页面中更新此图片
            KLog.debug(
                "操作结果 liveId/type 不匹配: " + photo.imageName + ", mLiveId=" + liveId
                        + ", photo.liveId=" + photo.liveId + ", fileType=" + fileType.type
            )
            // A photo from another live room or type only refreshes the all and uploading pages.
            allList?.onPhotoChanged(photo)
            uploadingList?.onPhotoFailed(photo)
        }
    }

    // 批量删除数据
    override fun onCountChanged(delCount: Int) {
        // The count is only logged; a count refresh is scheduled.
        KLog.debug("失败列表批量删除数据 delCount = $delCount")
        // OTG 数量更新调度
        scheduleOtgPhotoNumUpdate()
    }

    fun onRetry(photos: List<UploadPhoto>, mPageState: PageState) {
        val photoCount = photos.size
        KLog.debug("失败、成功列表批量重传: mPageState = $mPageState, photos.size = $photoCount")
        // The list is copied into a mutable list for ReUploadTask, which runs in the background.
        ThumbnailSaver.runInBackground(this, ReUploadTask(photos.toMutableList(), this))
    }

    /**
     * 收到全部照片句柄已读取的通知后更新页面状态
     */
    fun onAllPhotoHandlesLoaded(event: ReadCameraPhotoEvent) {
        // Restarts the stall timer and resets isAutoUpload so the next 100% progress is handled
        // again, then shows the handle count.
        KLog.warn("收到读取到全部照片句柄的通知 event.state:" + event.state + ", isLoadAllPhotos = "
                        + isLoadAllPhotos + ", isAutoUploadForMtpCamera = "
                        + cameraManager.shouldUseOriginalOnly())

        observeProgress()

        isAutoUpload = false
        lastSelectedIndex = -1
        KLog.debug("读取到全部照片句柄 cameraHandlersListSize = " + cameraManager.getPendingHandleCount())

        updateCameraPhotosNum(cameraManager.getPendingHandleCount())

        //2、只有句柄中的照片都被获取到了才能触发按钮
        var count = 0
        val handlers = cameraManager.getPendingHandleQueue()
        // Buttons unlock only when every pending handle has photo info. Example: 500 handles with
        // info for 480 gives count 480, so the bar stays and loading is not marked complete.
        count = handlers.count { cameraManager.containsPhotoInfo(it) }
        if (count == cameraManager.getPendingHandleCount()) {
            KLog.info("已读取到读取到全部照片信息 isAutoUploadForMtpCamera = " + cameraManager.shouldUseOriginalOnly())
            // 隐藏读取进度
            binding.llProgressBar.visibility = View.GONE
            // MTP keeps uploads locked; otherwise loading completes, tabs 0 and 1 show the
            // buttons, and prefetch starts.
            val mtpConnected = cameraManager.shouldUseOriginalOnly()
            if (mtpConnected) {
                isLoadAllPhotos = false
                updateUploadButtons(false)
            } else {
                isLoadAllPhotos = true
                if (connectState == 0 || connectState == 1) {
                    updateUploadButtons(true)
                }
                startOriginPrefetch("handlesAllCached")
            }
        } else {
            KLog.info("已读取到的照片信息数量 count = " + count
                            + ", cameraHandlersListSize = " + cameraManager.getPendingHandleCount())
        }

        KLog.info("isLoadAllPhotos = $isLoadAllPhotos")
        // During a one-click run with loading complete, the flag is cleared when no reserved
        // handles, sorted photos or pending uploads remain; otherwise the resume dialog shows.
        if (cameraManager.isOneClickUploading()) {
            binding.downloadAllSuccess.view.visibility = View.GONE
            if (isLoadAllPhotos) {
                // 一键上传已无剩余任务时不再弹继续弹窗
                val oneClickReadThrough =
                    !cameraManager.hasReservedHandles() &&
                            !cameraManager.hasPendingSortedPhotos() &&
                            cameraManager.getPendingUploadCount() <= 0
                if (oneClickReadThrough) {
                    KLog.debug("重新连接后一键无剩余，跳过继续弹窗")
                    cameraManager.setOneClickUploading(false)
                } else {
                    //是否继续一键上传判断
                    KLog.debug("重新连接后，是否继续一键上传任务弹窗")
                    showUploadInterruptDialog()
                }
            }
        }

        //全部照片
        allList?.let {
            KLog.debug("检索到全部照片句柄")
            it.clearPhotos(false, object : PhotoSizeListener {
                override fun onComplete() {
                    allList?.onRefresh()
                    albumPageView?.onUploadStopped(cameraManager.isOneClickUploading())
                    // A load that did not complete also clears the one-click flag, after the all
                    // page's clear finishes.
                    if (!isLoadAllPhotos) {
                        cameraManager.setOneClickUploading(false)
                    }
                }
            })
            it.setQuestionView(false, true)
        }

        KLog.debug("setCameraModelAndState(false)")
        setCameraModelAndState(false)
    }

    /**
     * 接收照片读取进度
     */
    fun onPhotoReadComplete(event: ReadCameraPhotoEvent) {
        // Progress comes from the pipeline and is drawn on the bar and label.
        pageIndex = cameraManager.getProgressPercent()
        binding.mProgressBar.progress = pageIndex
        binding.tvProgress.text = pageIndex.toString() + "%"
        val endTimes = System.currentTimeMillis()
        // Whole seconds by integer division; 12 500 ms gives 12.
        val elapsedSeconds = (endTimes - cameraManager.getExpireOverrideMillis()) / 1000
        KLog.info(
            "收到照片信息读取完成通知: ${event.state}, cameraHandlersListSize = ${cameraManager.getPendingHandleCount()},photosSize = ${cameraManager.getPhotoListSize()},readProgress = $pageIndex(耗时${elapsedSeconds}s)"
        )
        // At 100 the first arrival marks loading complete on a named non-MTP camera, refreshes
        // pages and starts prefetch; repeats only log. Every arrival at 100 hides the bar, cancels
        // the disconnect task and pending cache save, and refreshes cached photos.
        if (pageIndex >= 100) {
            // 防止重复加载
            if (!isAutoUpload) {
                isAutoUpload = true
                //刷新已全部页面的缓存照片列表
                allList?.onRefresh()
                if (!cameraManager.shouldUseOriginalOnly() && !TextUtils.isEmpty(cameraManager.getCameraDisplayName())) {
                    isLoadAllPhotos = true
                    if (connectState == 0) {
                        updateUploadButtons(true)
                    }
                } else {
                    isLoadAllPhotos = false
                    updateUploadButtons(false)
                }

                //刷新已布控页面
                albumPageView?.onUploadStopped(false)

                startOriginPrefetch("readProgress100")
            } else {
                KLog.debug("已经加载完了全部照片了")
            }
            // 隐藏读取进度
            binding.llProgressBar.visibility = View.GONE
            cancelPendingCallback()
            Debouncer.cancelTask("cachePhoto")
            cameraManager.refreshCachedPhotos()
            return
        }
        // Below 100 the bar reappears for positive progress, and mirrorless cameras save cache on
        // a 10 s window.
        if (binding.llProgressBar.visibility == View.GONE && pageIndex > 0) {
            binding.llProgressBar.visibility = View.VISIBLE
        }
        //刷新在读取中各自的状态
        allList?.onRefresh()
        albumPageView?.onUploadStopped(false)
        if (cameraManager.isMirrorlessCamera()) {
            scheduleCachePhoto(10000)
        }
    }

    /**
     * 根据相机连接状态更新页面
     */
    @SuppressLint("MissingPermission", "SetTextI18n")
    fun setCameraModelAndState(isShowDialog: Boolean, isUsbDisconnect: Boolean = false) {
        // No camera name: a normal call locks uploads, while a USB-disconnect call keeps uploads
        // on tabs 0 and 1 when originals are preferred. The badge then turns red, a dialog is
        // considered, storage reading stops and the bar is set to hide after 10 s.
        val cameraName = cameraManager.getCameraDisplayName()
        if (TextUtils.isEmpty(cameraName)) {
            if (!isUsbDisconnect) {
                isLoadAllPhotos = false
                updateUploadButtons(false)
            } else {
                val canPreloadForOtg: Boolean = connectState == 0 || connectState == 1
                if (canPreloadForOtg) {
                    val preferOriginalImage: Boolean = cameraManager.isPreferOriginalFiles()
                    if (preferOriginalImage) {
                        updateUploadButtons(true)
                    }
                }
            }
            // 更新相机连接文本
            val drawable: ShapeDrawableBuilder = binding.tvCameraState.getShapeDrawableBuilder()
            drawable.setSolidColor(getColor(R.color.color_FFEDED))
            drawable.setStrokeColor(getColor(R.color.color_FFD6D3))
            drawable.intoBackground()

            binding.tvCameraState.setDrawableRes(R.drawable.icon_camera_error)
            binding.tvCameraState.setText("相机未连接")
            binding.tvCameraState.setTextColorRes(R.color.color_EF4444)
            // 如果需要弹窗
            if (isShowDialog) {
                // Dialogs show only while the session is inactive. A USB disconnect opens the USB
                // dialog; otherwise a not-ready connection gets the Fujifilm restart or the
                // generic error dialog, unless the USB dialog is already showing. The brand is
                // then reset to NONE.
                if (!cameraManager.isSessionActive()) {
                    //保证只弹框一次
                    if (exitConfirmed) {
                        KLog.debug("同一次断连已提醒过，跳过重复弹窗 isUsbDisconnect = $isUsbDisconnect")
                    } else {
                        exitConfirmed = true
                        if (AppPreferences.getInstance().isOtgShock) {
                            KLog.debug("连接异常，震动提醒")
                            VibrationHelper.vibrate()
                        }
                        if (isUsbDisconnect) {
                            KLog.debug("USB断开连接异常提醒")
                            showOtgDisconnectDialog()
                        } else if (!cameraManager.isConnectionReady()) {
                            val dialog: Dialog? = currentDialog
                            if (dialog != null && dialog.isShowing) {
                                KLog.debug("USB断连弹窗已展示，跳过相机连接异常弹窗")
                            } else {
                                val brand: CameraBrand = cameraManager.cameraBrand
                                if (brand === CameraBrand.FUJIFILM) {
                                    KLog.debug("富士相机断开连接异常提醒")
                                    DialogHelper.showCameraRestartDialog(this)
                                } else {
                                    KLog.debug("其他相机断开连接异常提醒")
                                    //弹窗提醒
                                    DialogHelper.showCameraErrorDialog(this)
                                }
                            }
                        }
                    }
                    allList?.setQuestionView(true, false)
                    cameraManager.setCameraBrand(CameraBrand.NONE)
                }
            }
            //停止线程
            cameraService?.stopCameraStorageRead()
            hideProgressBarDelayed()
        } else {
            //关闭弹窗
            dismissDialog()
            //取消遗留的延时任务
            cancelPendingCallback()
            // 重置断连提醒标记
            exitConfirmed = false
            // 更新相机连接文本
            val drawable: ShapeDrawableBuilder = binding.tvCameraState.getShapeDrawableBuilder()
            // A camera name reverses the disconnect path: dialogs and the pending task are
            // cleared, exitConfirmed is reset, the badge turns green, and a CameraErrorActivity on
            // top is finished.
            drawable.setSolidColor(getColorCompat(R.color.color_E3FFE9))
            drawable.setStrokeColor(getColorCompat(R.color.color_D4FFD6))
            drawable.intoBackground()

            //相机已连接：显示
            binding.tvCameraState.setTextColorRes(R.color.color_33B84E)
            binding.tvCameraState.setDrawableRes(R.drawable.icon_camera_connect_otg)
            binding.tvCameraState.setText("相机已连接：" + cameraManager.getCameraDisplayName())
            allList?.setQuestionView(false, true)
            //在错误界面，执行关闭
            if (ActivityTracker.getInstance().isTopActivity(CameraErrorActivity::class.java)) {
                KLog.debug("TopActivity().finish()")
                ActivityTracker.getInstance().getTopActivity().finish()
            }
        }
    }

    /**
     * waitUploadList holds photos ready now, downloadHandlerSet the handles the camera must fetch,
     * and trackingHandlerSet every handle of the run, later reserved. LinkedHashSet keeps scan
     * order and drops duplicate handles.
     */
    data class ConnectedOneClickPartition(
        val waitUploadList: MutableList<UploadPhoto>,
        val downloadHandlerSet: LinkedHashSet<Int>,
        val trackingHandlerSet: LinkedHashSet<Int>
    )

    class RescuedPhotosRecheck(
        private val photos: List<UploadPhoto>,
        private val activity: OtgUploadActivity,
        private val type: OneClickUploadType
    ) : TaskCallback<List<UploadPhoto>> {
        /**
         * The state tallies feed only the log line. Photos are kept when they are at most 200M,
         * match the type, and needsOriginalUpload accepts their state together with whether a
         * local original restored.
         */
        override fun execute(): List<UploadPhoto> {
            val todayStartMs: Long = DateUtils3.getTodayStartMillis()
            val editMap: Map<Int, String> = PhotoEditPaths.scanEditFilesByHandler()
            var waitUploadCount = 0
            var canUploadCount = 0
            var successCount = 0
            var otherCount = 0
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
                    val hasLocal = PhotoEditPaths.restoreOriginalPath(photo, editMap)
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

        /**
         * cacheChecking is cleared before the finishing check, so a closing page does not leave
         * the flag set. An empty result toasts a mark-type or all-uploaded message; otherwise the
         * list goes back through onPhotosFiltered.
         */
        override fun onResult(rescued: List<UploadPhoto>?) {
            setCameraBusy(activity, false)
            if (activity.isFinishing()) {
                return
            }
            val list = if (rescued != null) rescued else emptyList<UploadPhoto>()
            if (list.isEmpty()) {
                if (OtgOfflineText.isMarkType(type)) {
                    activity.showToast(
                        activity.getString(
                            OtgOfflineText.markScanEmptyToastRes,
                            activity.getString(OtgOfflineText.resolveMarkLabelRes(type))
                        )
                    )
                } else {
                    KLog.debug("照片都已上传完成")
                    activity.showToast(activity.getString(OtgOfflineText.allUploadedToastRes))
                }
                return
            }
            OtgUploadActivity.onPhotosFiltered(activity, type, list, photos)
        }

        override fun onError(e: Throwable) {
            setCameraBusy(activity, false)
            KLog.error("OtgDisconnect recheckDisconnectedOneKeyWithLocal: " + e.message)
        }
    }

    class ConfirmDismissListener : MessageDialog.ButtonListener {
        override fun onConfirm(dialog: BaseCenterDialog) {
            dialog.dismiss()
        }
    }

    /**
     * Confirm ends the run: flag off, cached banner hidden, uploads stopped and the all page
     * redrawn. Cancel clears the flag and re-dispatches the stored type with isOneUploadClick
     * false, so it restarts without the restart question.
     */
    class CancelUploadDialogListener(
        private val reason: String,
        private val pipeline: UploadPipeline,
        private val activity: OtgUploadActivity
    ) : MessageDialog.ButtonListener {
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

        override fun onCancel(dialog: BaseCenterDialog) {
            KLog.debug("继续: " + reason)
            pipeline.setOneClickUploadStart(false)
            dispatchHandleOneUploadClick(activity, pipeline.oneClickUploadType, false)
        }
    }

    class CloseDialogListener : MessageDialog.ButtonListener {
        override fun onConfirm(dialog: BaseCenterDialog) {
            dialog.dismiss()
        }
    }

    class OneKeyRecheckTask(
        private val indices: List<Int>,
        private val popupCount: Int,
        private val activity: OtgUploadActivity
    ) : TaskCallback<List<UploadPhoto>> {
        /**
         * Keeps handles whose photo still exists and whose original restores from a local file;
         * the others drop out.
         */
        override fun execute(): List<UploadPhoto> {
            val editMap: Map<Int, String> = PhotoEditPaths.scanEditFilesByHandler()
            val alive: MutableList<UploadPhoto> = ArrayList()
            for (index in indices) {
                val candidate = activity.mCameraManager.getPhotoInfo(index)
                val current: UploadPhoto? =
                    if (candidate != null && PhotoEditPaths.restoreOriginalPath(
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

        /**
         * Empty means the cache expired and a toast shows. Otherwise reserved handles are cleared,
         * each photo is reserved and marked uploading without per-photo UI, then the flag is set
         * and the pages are updated once. Fewer photos than popupCount logs a warning.
         */
        override fun onResult(alive: List<UploadPhoto>?) {
            if (activity.isFinishing()) {
                return
            }
            val list = if (alive != null) alive else emptyList<UploadPhoto>()
            if (list.isEmpty()) {
                activity.showToast(activity.getString(OtgOfflineText.cacheExpiredToastRes))
                return
            }
            activity.mCameraManager.setSkipWaitingPhotos(false)
            activity.mCameraManager.clearReservedHandles()
            val toEnqueue: MutableList<UploadPhoto> = ArrayList()
            for (p in list) {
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
         * After the DAO clears the status, the name map is cleared and the all page is emptied
         * then refreshed; the toast shows even when the page is absent.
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

    /**
     * Schedules a count refresh after the success page clears its records.
     */
    class ClearUploadRecordsListener(private val activity: OtgUploadActivity) :
        PhotoSizeListener {
        override fun onComplete() {
            KLog.debug("清空已上传记录")
            dispatchScheduleOtgPhotoNum(activity)
        }
    }

    class NoopDialogListener : MessageDialog.ButtonListener {
        override fun onConfirm(dialog: BaseCenterDialog) {
        }
    }

    class IgnoreDialogListener : MessageDialog.ButtonListener {
        override fun onConfirm(dialog: BaseCenterDialog) {
        }
    }

    /**
     * Schedules a count refresh after the success page removes the photo.
     */
    class ViewLargeDeleteSuccessListener(
        private val photo: UploadPhoto,
        private val activity: OtgUploadActivity
    ) :
        PhotoSizeListener {
        override fun onComplete() {
            KLog.info("已上传列查看大图删除删除" + photo.getImageName() + "成功")
            dispatchScheduleOtgPhotoNum(activity)
        }
    }

    /**
     * Schedules a count refresh after the failed page removes the photo.
     */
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
