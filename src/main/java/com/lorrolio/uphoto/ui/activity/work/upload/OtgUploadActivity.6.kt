package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.upload.callback.PhotoPageView
import app.upload.callback.PhotoSizeListener
import app.upload.callback.ShareResultListener
import app.upload.callback.UploadCallback
import app.upload.UploadPipeline
import com.blankj.utilcode.util.NetworkUtils
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityOtgUploadBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.dialog.CardMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.UploadPhotoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadVideoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.OtgConnState
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.enums.UploadMode
import com.lorrolio.uphoto.upload.event.CameraBrandEvent
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ConfigManager
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.NetworkHelper
import app.dialog.PhotoTimeRangeDialogs
import upload.listener.UploadPhotoListener
import titlebar.TitleBarListener
import app.media.ThumbnailSaver
import java.util.Calendar
import kotlin.Lazy

/**
 * Upload screen for a camera attached over OTG USB. It switches storage cards, shows the
 * upload-mode label, reacts to camera connect and disconnect, and starts one-click uploads whether
 * or not the camera is still attached.
 */
@SuppressLint("SetTextI18n")
class OtgUploadActivity : BaseActivity<ActivityOtgUploadBinding>(), PhotoPageView,
    TitleBarListener, ShareResultListener, UploadPhotoMenuOtgDialog.ConfirmListener,
    UploadVideoMenuOtgDialog.OnSelectedListener, CardMenuOtgDialog.CardSelectListener {

    companion object {
        const val BATCH_OPERATION = "批量操作"
        const val OTG_DISCONNECT = "OtgDisconnect"
        const val CANCEL = "取消"
    }

    private var centerDialog: BaseCenterDialog? = null
    private var currentDialog: BaseCenterDialog? = null
    private var serviceIntent: Intent? = null
    private var cameraBusy = false
    private var isAddingPhoto = false
    private var allList: UploadCallback? = null
    private var albumPageView: UploadCallback? = null
    private var cameraCallback: UploadPhotoListener? = null
    private var currentIndex = 0
    private var cameraService: CameraService.ServiceBinder? = null
    private lateinit var mCameraManager: UploadPipeline
    private var isNetworkConnected = true
    private val lazyDelegate: Lazy<Any>

    /**
     * Only image or raw file types get a mode label. Star-marked mode is kept only for Canon or
     * when no brand is known yet; any other brand is switched to manual upload in the stored
     * config before the label is built, so the label and later uploads see the new mode.
     */
    private fun updateUploadModeLabel() {
        if (mCameraManager.isImageOrRawFileType) {
            val config = ConfigManager.getInstance()
            if (config.otgUploadMode == UploadMode.STAR) {
                if (mCameraManager.cameraBrand != CameraBrand.CANON
                    && mCameraManager.cameraBrand != CameraBrand.NONE
                ) {
                    config.otgUploadMode = UploadMode.MANUAL
                    KLog.info("默认选中的是标记上传，并且非佳能相机，就自动切换到点选上传")
                }
            }
            KLog.debug("上传方式 = " + config.getImageCompressSize().getTitle() + "/" + config.getOtgUploadMode().getTitle())
            // The label reads "compress size title / upload mode title", built from the same
            // config values as the log line above.
            binding.tvSize.text =
                config.getImageCompressSize().getTitle() + "/" + config.getOtgUploadMode().getTitle()
        }
    }

    override fun hostActivity(): BaseActivity<*> = this

    override fun isNetStateEnabled() = true
    override fun isEventBusEnabled() = true
    override fun isCustomListenerEnabled() = true

    override fun onInitData() {
        super.onInitData()
        setOnClickListener(R.id.ivUpload, R.id.tvClear, R.id.tvEdit, R.id.tvPartitionName, R.id.tvConnectHelp,
            R.id.ivChangeView, R.id.tvSize, R.id.tvCard, R.id.ivMulUpload)
        binding.mTitleBar.setOnTitleBarListener(this)
    }

    override fun onNetworkTypeChanged(networkType: NetworkUtils.NetworkType) {
        // This is reached when a network type is reported, so it treats the device as online and
        // hides the offline banner for any type.
        isNetworkConnected = true
        toast(NetworkHelper.getNetworkTypeName(networkType) + "已连接")
        binding.networkView.flNetwork.visibility = View.GONE
    }

    override fun onPhotosAdded(photos: List<UploadPhoto>) {
        showPhotos(photos, PageState.UPLOAD_FAILED)
    }

    override fun setSelectable(isShow: Boolean) {
        // Both buttons and paging need the caller's flag and isAddingPhoto to be true; either
        // false hides them and locks the pager.
        binding.ivUpload.visibility = if (isShow && this.isAddingPhoto) View.VISIBLE else View.GONE
        binding.ivMulUpload.visibility = if (isShow && this.isAddingPhoto) View.VISIBLE else View.GONE
        binding.mViewpager.setScroll(isShow && this.isAddingPhoto)
    }

    fun isUploadShown() = isAddingPhoto

    fun setUploadVisible(visible: Boolean) {
        isAddingPhoto = visible
    }

    override fun onSelected(position: Int, name: String) {
        if (mCameraManager.isStorageListEmpty) return
        if (mCameraManager.shouldUseOriginalOnly) return
        // Because && binds tighter than ||, the card comparison runs only when storageInfo is
        // non-null. Picking the card already in use, or having no camera name, changes nothing.
        if (TextUtils.isEmpty(mCameraManager.cameraDisplayName)
            || mCameraManager.storageInfo != null && mCameraManager.getStorageId() == mCameraManager.getStorageInfoAt(
                position
            ).storageId
        ) return
        // The storage info is set before the cards are reread, so the reread works on the newly
        // chosen card.
        mCameraManager.setStorageInfo(mCameraManager.getStorageInfoAt(position))
        mCameraManager.selectedPhotoIndex = position
        cameraService?.rereadStorageCards()
        binding.tvCard.text = name
    }

    private fun updateUploadButtons(show: Boolean) {
        // The requested state is kept even when edit mode hides the buttons, so setSelectable can
        // show them again later.
        isAddingPhoto = show
        // The upload buttons stay hidden while either photo list is in edit mode
        val uploadVisible = show && (!(allList?.isEditMode() ?: false) && !(albumPageView?.isEditMode() ?: false))
        binding.ivUpload.visibility = if (uploadVisible) View.VISIBLE else View.GONE
        binding.ivMulUpload.visibility = if (uploadVisible) View.VISIBLE else View.GONE
    }

    /**
     * The mode label and photos refresh on every state change. The non-PTP path shows the upload
     * buttons, and the PTP shoot-and-transfer path hides them.
     */
    private fun onCameraConnectionChanged(isPtp: Boolean, state: Int) {
        updateUploadModeLabel()
        refreshPhotos(false)

        if (!isPtp) {
            updateUploadButtons(true)
            KLog.info("相机连接成功,已设置完相机型号，收到相机开始运行的通知: $state")
            centerDialog?.dismiss()
            // When the camera was busy, the brand event is replayed with the brand held by the
            // shared pipeline.
            if (cameraBusy) {
                KLog.info("永久授权的OtgTempActivity界面打开的")
                onCameraBrand(CameraBrandEvent(UploadPipeline.getInstance().cameraBrand))
            }
        } else {
            updateUploadButtons(false)
            KLog.info("索尼、松下、富士即拍即传开启成功,已设置完相机型号，收到相机开始运行的通知: $state")
            KLog.debug("LocalHandleList().size() = " + mCameraManager.pendingHandleCount)
            // Stale start handles mean old results are still held. The counter, in-flight handles
            // and photo data are reset, then the album list is cleared only after the full list
            // reports completion.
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

    private fun showOtgDisconnectDialog() {
        // Only one disconnect dialog is shown at a time. A new one opens only if none exists or
        // the last was dismissed.
        if (currentDialog == null || !currentDialog!!.isShowing) {
            KLog.debug("OTG USB 断开连接提醒")
            currentDialog = DialogHelper.instance.showUsbDisconnectDialog(this@OtgUploadActivity)
        }
    }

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
        // Null, time-range and unlisted types fall through to the "all un-uploaded photos" prompt.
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

    private fun checkOtgAndUpload(type: OneClickUploadType, cachedHandlers: List<Int>, popupCachedCount: Int) {
        val result = OtgConnState.current()
        // Any state other than DISCONNECTED counts as reconnected, and the upload restarts as a
        // user click. Otherwise the cached handles and count are rechecked in the background.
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

    private fun startOneClickUpload(b: OneClickUploadType, isOneUploadClick: Boolean) {
        mCameraManager.setOneClickUploadType(b)
        val handlersOneClickUploadSetSize: Int = mCameraManager.handlersOneClickUploadSetSize()
        KLog.info(
            "handlersOneClickUploadSetSize = " + handlersOneClickUploadSetSize + ", " +
                    "handlersOneClickDownloadSetSize = ${mCameraManager.handlersOneClickDownloadSetSize()}"
        )
        KLog.info("isOneClickUploadStart = ${mCameraManager.isOneClickUploading()}, isOneUploadClick = $isOneUploadClick")
        if (mCameraManager.hasReservedHandles() || mCameraManager.hasNoReservedHandles()) {
            // A user-started request during a running upload asks first. Returning here means
            // nothing restarts unless the dialog is confirmed, and that path passes true to
            // uploadMarkedPhotos where the direct path passes false.
            if (mCameraManager.isOneClickUploading() && isOneUploadClick) {
                KLog.debug("一键上传任务执行中，是否取消任务重新开始？")
                DialogHelper.instance.showLeftButtonDialog(
                    this@OtgUploadActivity,
                    "温馨提示",
                    "一键上传任务执行中，是否重新开始？",
                    object : MessageDialog.ButtonListener {
                        override fun onConfirm(dialog: BaseCenterDialog) {
                            dialog.dismiss()
                            stopOneClickUpload()
                            when (b) {
                                OneClickUploadType.PHOTOS_RATING,
                                OneClickUploadType.PHOTOS_PROTECT,
                                OneClickUploadType.PHOTOS_TODAY_RATING,
                                OneClickUploadType.PHOTOS_TODAY_PROTECT -> uploadMarkedPhotos(b, true)
                                OneClickUploadType.PHOTOS_SOME_TIME -> uploadPhotosInTimeRange(b)
                                else -> uploadAllPhotos(b)
                            }
                        }
                    }
                )
                return
            }
        }
        KLog.debug("重新开始一键上传任务")
        // Any running one-click task is stopped before the new one is dispatched.
        stopOneClickUpload()
        when (b) {
            OneClickUploadType.PHOTOS_RATING,
            OneClickUploadType.PHOTOS_PROTECT,
            OneClickUploadType.PHOTOS_TODAY_RATING,
            OneClickUploadType.PHOTOS_TODAY_PROTECT -> uploadMarkedPhotos(b, false)
            OneClickUploadType.PHOTOS_SOME_TIME -> uploadPhotosInTimeRange(b)
            else -> uploadAllPhotos(b)
        }
    }

    private fun startOneClickUploadFlow(b: OneClickUploadType) {
        // The type is stored before branching, so both the connected and offline paths see it.
        mCameraManager.setOneClickUploadType(b)
        if (OtgConnState.current() != OtgConnState.DISCONNECTED) {
            startOneClickUpload(b, true)
            return
        }
        // Offline upload is not offered for video, so only a toast is shown.
        if (mCameraManager.isVideoFileType) {
            val offlineText: OtgOfflineText = OtgOfflineText
            KLog.info(getString(offlineText.notConnectedToastRes))
            toast(getString(offlineText.notConnectedToastRes))
            return
        }
        when (b) {
            OneClickUploadType.PHOTOS_SOME_TIME -> {
                val timeRangeDialog = PhotoTimeRangeDialogs.PhotoTimeRangeDialog(this)
                timeRangeDialog.setRange(
                    getStartCalendar(),
                    getEndCalendar(),
                    mCameraManager.photos
                ).withListener(object : PhotoTimeRangeDialogs.PhotoTimeRangeListener {
                    override fun onConfirm(
                        startCalendar: Calendar,
                        endCalendar: Calendar,
                        photos: List<UploadPhoto>,
                        dialog: BaseBottomSheetDialog
                    ) {
                        // Assigning time writes into the calendars the getters return, so the
                        // chosen range is kept for the next time this dialog opens.
                        getStartCalendar().time = startCalendar.time
                        getEndCalendar().time = endCalendar.time
                        dialog.dismiss()
                        confirmOneClickUpload(b, filterPhotos(b, photos), photos)
                    }

                    override fun onCancel() {}
                }).show()
            }
            else -> {
                KLog.info("oneClickUploadType = $b")
                val allPhotos: List<UploadPhoto> = mCameraManager.photos
                // The filtered subset is what gets confirmed, and the full list is passed
                // alongside it.
                confirmOneClickUpload(b, filterPhotos(b, allPhotos), mCameraManager.photos)
            }
        }
    }
}
