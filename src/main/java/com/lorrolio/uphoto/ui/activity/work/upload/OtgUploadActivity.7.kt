package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.NetworkUtils
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityOtgUploadBinding
import com.lorrolio.uphoto.entity.AiSetBean
import com.lorrolio.uphoto.entity.events.ApplyEditParamsChangedEvent
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.ui.dialog.CardMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.LiveAlbumDialog
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.UploadPhotoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadVideoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.VideoPartitionDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.OneClickUploadHelper
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.UploadMode
import com.lorrolio.uphoto.upload.event.ReadCameraPhotoEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.DialogUtils
import com.lorrolio.uphoto.utils.LiveUploadUtils
import app.photo.ui.PhotoProcessEntry
import app.upload.OtgOfflineDialogs
import app.upload.UploadPipeline
import app.media.ThumbnailSaver
import app.upload.callback.PhotoPageView
import app.upload.callback.ShareResultListener
import app.upload.callback.UploadCallback
import upload.listener.TaskCallback
import upload.listener.UploadPhotoListener
import titlebar.TitleBarListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * OTG上传活动页面
 */
@SuppressLint("SetTextI18n")
class OtgUploadActivity : BaseActivity<ActivityOtgUploadBinding>(),
    PhotoPageView, TitleBarListener, ShareResultListener,
    UploadPhotoMenuOtgDialog.ConfirmListener,
    UploadVideoMenuOtgDialog.OnSelectedListener,
    CardMenuOtgDialog.CardSelectListener {

    companion object {
        const val OTG_DISCONNECT_TAG = "OtgDisconnect"
        const val CANCEL_TEXT = "取消"
        private const val DIALOG_TITLE = "温馨提示"
    }

    private var centerDialog: BaseCenterDialog? = null
    private var currentDialog: BaseCenterDialog? = null
    private var exitConfirmed = false
    private var pageIndex = 0
    private var pageSize = 0
    private var isFirstEnter = false
    private var allList: UploadCallback? = null
    private var pageView: UploadCallback? = null
    private var uploadingList: UploadCallback? = null
    private var cameraCallback: UploadPhotoListener? = null
    private var liveId = 0
    private var albumId = 0
    private var cameraService: CameraService.ServiceBinder? = null
    private lateinit var cameraManager: UploadPipeline
    private var connectState = 0
    private var isAutoUpload = false
    private var isAutoRefresh: Boolean = true
    private var fileType = FileType.IMAGE
    /**
     * This stays -1 until the first AiSetBean arrives, and that value is passed on refresh.
     */
    private var aiDetectSwitch = -1


    override fun onPhotoDeleted(photo: UploadPhoto) {
        allList?.onPhotoChanged(photo)
        uploadingList?.onPhotoSelected(photo)

        val photoState = photo.photoState
        // States -1, 5 and 6 are only logged. Any other state tells the page view its upload
        // stopped.
        if (photoState in listOf(-1, 5, 6)) {
            KLog.debug("OTG撤回排队(恢复成功/失败) name=${photo.imageName} state=${photoState}")
        } else {
            pageView?.onUploadStopped(false)
        }
    }

    override fun onBackClick() {
        // A missing list counts as zero, so the activity finishes without asking.
        val selectedCount = allList?.getSelectedCount() ?: 0
        if (selectedCount > 0) {
            val message = "退出后会中断照片传输，确定退出吗？"
            DialogUtils.showConfirmDialogDefault(this, "温馨提示", message,
                R.color.common_delete, object : MessageDialog.ButtonListener {
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        finish()
                    }
                })
            return
        }
        finish()
    }

    fun maybeOfferOfflineCachedPhotos() {
        // The offer is made at most once per activity instance, and only for images.
        if (isFirstEnter || fileType != FileType.IMAGE) {
            return
        }
        if (cameraManager.isFastUploadMode() || cameraManager.isForceCopyMode()) {
            return
        }
        if (cameraManager.getPhotoListSize() <= 0) {
            return
        }
        // This is set before the background load starts, so a second call cannot start another
        // load. It stays set even if the load finds nothing or the user cancels.
        isFirstEnter = true
        ThumbnailSaver.runInBackground(this,
            object : TaskCallback<List<UploadPhoto>> {
                override fun loadPhotos(): List<UploadPhoto> {
                    // The filter runs on a copy, so changes to the pipeline's list during the
                    // background load do not affect it.
                    val snapshot = cameraManager.getPhotoList().toList()
                    return OneClickUploadHelper.filterItems(snapshot) { PhotoEditPaths.hasOriginalPath(it) }
                }

                override fun onSuccess(withOrigin: List<UploadPhoto>?) {
                    val items = withOrigin.orEmpty()
                    if (items.isEmpty()) return
                    // The mode or activity may have changed while loading, so these checks are
                    // repeated before showing the dialog.
                    if (cameraManager.isFastUploadMode()) return
                    if (isFinishing) return
                    OtgOfflineDialogs.showConfirmDefaultText(
                        this@OtgUploadActivity,
                        OtgOfflineText.getDialogTitleRes(),
                        getString(OtgOfflineText.getOfflineCachePromptRes(), items.size),
                        Gravity.CENTER,
                        {
                            // The dialog can be answered much later, so the checks are made again
                            // on confirm.
                            if (!cameraManager.isFastUploadMode() && !isFinishing) {
                                onPhotosChanged(items)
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

    fun startOriginPrefetch(reason: String) {
        // The order matters: the setting is checked first, then the auto-upload mode, then whether
        // prefetch is already running.
        if (!AppPreferences.getInstance().isOtgOriginCache()) {
            KLog.debug("OtgOriginCache", "skip start reason=$reason settingOff")
            return
        }
        if (!OneClickUploadHelper.isAutoUploadMode(cameraManager.shouldUseOriginalOnly())) {
            KLog.debug("OtgOriginCache", "skip start reason=$reason autoUploadMode")
            return
        }
        // If prefetch is already enabled, only the queue is refreshed. The auto-upload flag and
        // pageIndex are left unchanged.
        if (cameraManager.isOriginPrefetchEnabled()) {
            cameraManager.startOriginPrefetch()
            KLog.info("OtgOriginCache", "re-enqueue reason=$reason")
            return
        }
        isAutoUpload = true
        // pageIndex only moves from 0 to 100. A nonzero value is kept.
        if (pageIndex == 0) {
            pageIndex = 100
        }
        KLog.info("OtgOriginCache", "startOriginPrefetch reason=$reason photos=${cameraManager.getPhotoListSize()}")
        cameraManager.enableOriginPrefetch()
    }

    override fun onNetworkStateChanged(networkType: NetworkUtils.NetworkType) {
        // After this, onSpeedChanged shows 0.0KB/s in red whatever upload speed is reported.
        isAutoRefresh = false
        binding.networkView.flNetwork.visibility = View.VISIBLE
    }

    fun onNewPhotoDetected(event: ReadCameraPhotoEvent) {
        KLog.debug("检索到新拍的照片 101, handler = ${event.handle}")
        val photoInfo = cameraManager.getPhotoInfo(event.handle)
        allList?.uploadPhoto(photoInfo, null)
        if (cameraManager.getUploadMode() == UploadMode.AUTO) {
            KLog.debug("自动上传模式，自动加入上传队列, handler = ${event.handle}")
            // Skipping is cleared before the handle is queued, so the new handle is not skipped.
            cameraManager.setSkipWaitingPhotos(false)
            cameraManager.addPendingUploadHandle(event.handle)
            // A second lookup is used for the queued photo. It is tagged with the current live and
            // album ids, and reUpload is false.
            val photo = cameraManager.getPhotoInfo(event.handle)
            photo.setLiveAlbumId(liveId, albumId).setReUpload(false)
            allList?.addPhoto(photo, true, false, true)
        } else {
            pageView?.onPhotoDeleted(photoInfo)
        }
        scheduleOtgPhotoNumUpdate()
        KLog.debug("检索到新拍的照片 101, cameraHandlersListSize = ${cameraManager.getPendingHandleCount()}")
        // The count is read after queueing, so it includes the new handle in auto mode.
        updateCameraPhotosNum(cameraManager.getPendingHandleCount())
        scheduleCachePhoto(5000L)
        // This calls the pipeline directly. The setting and mode checks in
        // startOriginPrefetch(reason) do not apply here.
        cameraManager.startOriginPrefetch()
    }


    @SuppressLint("DefaultLocale")
    override fun onSpeedChanged(downloadSpeed: Double, uploadSpeed: Double) {
        // Values above 1024 are divided by 1024. For example, 2048.0 shows "2.0M/s" and 512.5
        // shows "512.5KB/s". A speed of zero is drawn in the red color.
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

    fun showPartitionSwitchDialog() {
        // Switching is refused while any upload work is pending, so queued items keep the album
        // they were tagged with.
        if (cameraManager.hasPendingWork()) {
            val fileType2 = if (fileType == FileType.IMAGE) "照片" else "视频"
            val message = "上传任务中还有未完成上传的$fileType2，暂时不能切换分区！"
            DialogUtils.showConfirmWithButtonText(
                this, DIALOG_TITLE, message,
                CANCEL_TEXT, ConfirmDismissListener()
            )
            return
        }

        KLog.debug("切换分区")
        when (fileType) {
            // RAW shares the photo album dialog. Types other than these three open no dialog.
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
                            // The stored id is what later new photos are tagged with. Every list
                            // is updated so they all agree.
                            this@OtgUploadActivity.albumId = albumId
                            KLog.debug("albumId = $albumId")
                            allList?.onAlbumSelected(albumId, albumName)
                            pageView?.onAlbumSelected(albumId, albumName)
                            uploadingList?.onAlbumSelected(albumId, albumName)
                            uploadedList?.onAlbumSelected(albumId, albumName)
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
                            pageView?.onAlbumSelected(albumId, albumName)
                            uploadingList?.onAlbumSelected(albumId, albumName)
                            uploadedList?.onAlbumSelected(albumId, albumName)
                            failedList?.onAlbumSelected(albumId, albumName)
                            dialog.dismiss()
                        }
                    })
            }

            else -> {}
        }
    }

    fun showCardSwitchDialog() {
        // Card switching is only offered in fast upload mode. In any other mode this does nothing.
        if (cameraManager.isFastUploadMode()) {
            // Only pending photos block this, while partition switching checks all pending work.
            if (cameraManager.hasPendingPhotos()) {
                val fileType2 = if (fileType == FileType.IMAGE) "照片" else "视频"
                val message = "上传任务中还有未完成同步的$fileType2，暂时不能切换卡槽！"
                DialogUtils.showConfirmWithButtonText(
                    this, DIALOG_TITLE, message,
                    CANCEL_TEXT, CloseDialogListener()
                )
                return
            }
            CardMenuOtgDialog.create(supportFragmentManager, this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiSetBeanEvent(bean: AiSetBean) {
        // The value is cached so that edit-parameter changes refresh with the last known switch.
        aiDetectSwitch = bean.aiDetectSwitch
        PhotoProcessEntry.refreshStatus(binding.root, aiDetectSwitch)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplyEditParamsChanged(event: ApplyEditParamsChangedEvent) {
        PhotoProcessEntry.refreshStatus(binding.root, aiDetectSwitch)
    }


}
