package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import com.blankj.utilcode.util.NetworkUtils
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityOtgUploadBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.login.LoginFastActivity
import com.lorrolio.uphoto.ui.activity.work.edit.PendingEditParams
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.ui.dialog.CardMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.UploadPhotoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadVideoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.enums.UploadMode
import com.lorrolio.uphoto.upload.event.LookBigPhotoUploadEvent
import com.lorrolio.uphoto.upload.event.PhotoInfoChangeEvent
import com.lorrolio.uphoto.upload.event.RatingLockEvent
import com.lorrolio.uphoto.upload.event.SonyUsbTypeEvent
import com.lorrolio.uphoto.upload.event.StorageWarnEvent
import com.lorrolio.uphoto.upload.event.UploadStateEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.DialogHelper
import app.upload.UploadPipeline
import upload.listener.UploadPhotoListener
import app.upload.callback.PhotoPageView
import app.upload.callback.PhotoSizeListener
import app.upload.callback.ShareResultListener
import app.upload.callback.UploadCallback
import camera.upload.UploadStatus
import app.media.TimerManager
import titlebar.TitleBarListener
import bus.EventCenter
import java.util.Calendar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Routes upload bus events, all on the main thread, to the page callbacks. Any callback still null
 * makes its call a no-op.
 */
@SuppressLint("SetTextI18n")
class OtgUploadActivity : BaseActivity<ActivityOtgUploadBinding>(), PhotoPageView, TitleBarListener,
    ShareResultListener, UploadPhotoMenuOtgDialog.ConfirmListener, UploadVideoMenuOtgDialog.OnSelectedListener,
    CardMenuOtgDialog.CardSelectListener {

    companion object {

        const val CANCEL_TEXT = "取消"
        const val BATCH_LABEL = "批量操作"
        const val PROGRESS_TAG = "tag_progress"
        const val OTG_DISCONNECT_TAG = "OtgDisconnect"
    }
    /**
     * Set from the last Sony USB event: false after an MTP connect, true otherwise. It starts
     * false.
     */
    private var isReady = false
    private var allList: UploadCallback? = null
    private var albumPageView: UploadCallback? = null
    private var uploadingList: UploadCallback? = null
    private var cameraListView: UploadCallback? = null
    private var failedList: UploadCallback? = null
    private var cameraCallback: UploadPhotoListener? = null
    /**
     * Built on first access only.
     */
    private val endCalendar: Calendar by lazy { createSecondaryCalendar() }
    private var liveId = 0
    private var albumId = 0
    private var cameraService: CameraService.ServiceBinder? = null
    private lateinit var cameraManager: UploadPipeline
    private var currentDialog: BaseCenterDialog? = null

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
                    // The queues and the cache file are cleared before the reread is scheduled, so
                    // the reread does not start from the old cache.
                    cameraManager.apply {
                        setUsbDisconnectHandled(true)
                        resetAllQueues()
                        deleteCacheFile()
                    }
                    // The reread runs one second later on the view pager's handler. Nothing
                    // happens if the service is not bound by then.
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
        // Every branch needs the photo, so a null photo throws here.
        val photo = event.photo!!
        // Order matters: the one-key success and failed checks come first. A withdrawn one-key
        // photo in those states is deleted, not withdrawn.
        when{
            event.isOneKeyUpload && event.photoState == PageState.UPLOAD_SUCCESS -> {
                KLog.debug("已上传列表查看大图界面删除此照片:${photo.imageName}")
                cameraListView?.cancelPhoto(photo,ViewLargeDeleteSuccessListener(photo,this))
            }
            event.isOneKeyUpload && event.photoState == PageState.UPLOAD_FAILED -> {
                KLog.debug("失败列表查看大图界面删除此照片:${photo.imageName}")
                failedList?.cancelPhoto(photo,ViewLargeDeleteFailedListener(photo,this))
            }
            event.isWithdrawnPhoto -> {
                KLog.debug("撤回照片, ${event.imageName} state=${photo.photoState}")
                // States -1, 5 and 6 are deleted and rebroadcast. Any other state is only removed
                // from the all list.
                when(photo.photoState){
                    -1,
                    5,
                    6 -> {
                        onPhotoDeleted(photo)
                        EventCenter.getDefault().post(UploadStateEvent(photo))
                    }
                    else -> {
                        allList?.onPhotoRemoved(photo)
                    }
                }
            }
            else -> {
                // Live and album ids are set before any queueing below reads the photo.
                photo.setLiveAlbumId(liveId, albumId)
                val hasLocalFile = PhotoEditPaths.hasLocalSource(photo)
                // A local source is compressed directly for re-uploads or outside fast-upload mode
                if (hasLocalFile && (photo.isReUpload || !cameraManager.isFastUploadMode())) {
                    KLog.debug("本地源直接加入压缩队列, imageName=${photo.imageName}, path=${photo.imagePath}, reUpload=${photo.isReUpload}, connected=${cameraManager.isFastUploadMode()}")
                    enqueueCompress(photo)
                } else if (cameraManager.shouldUseOriginalOnly()) {
                    KLog.debug("查看大图照片操作，加入上传队列")
                    onPhotoClick(photo)
                } else {
                    KLog.debug("查看大图照片操作，加入上传队列, imageName = ${photo.imageName}")
                    val cameraPhoto = cameraManager.getPhotoInfo(photo.handler)
                    // The camera copy counts as missing when the handler has no entry or that
                    // entry differs from this photo.
                    if (cameraPhoto == null || cameraPhoto != photo) {
                        KLog.info("${photo.imageName}, 相机内不存在该照片, hasLocalFile=$hasLocalFile")
                        if (hasLocalFile) {
                            enqueueCompress(photo)
                        } else {
                            KLog.warn("${photo.imageName}, 无本地源且相机不存在，标记失败 handler=${photo.handler}")
                            // With no local source and no camera copy, the pending edit is dropped
                            // and state -1 is stored by name. The refresh then goes through the
                            // same handler a bus event would use.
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
        // Only rated or protected photos go on. A rating of 0 or less with protectionStatus 0 is
        // ignored.
        if (event.photo.rating <= 0 && event.photo.protectionStatus == 0) {
            return
        }
        // Queued only when the stored state is 0 and the network is up.
        if (currentStatus == 0 && NetworkUtils.isConnected()) {
            KLog.debug("加入一键上传下载队列: ${event.photo.imageName}")
            allList?.addPhoto(event.photo, false, event.isOneKeyUpload, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUploadState(event: UploadStateEvent) {
        // States not listed here, such as 5, are ignored.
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
                // The pending-handle count is dispatched only after the deletion completes.
                allList?.deletePhoto(event.photo,true,object : PhotoSizeListener {
                    override fun onComplete() {
                        KLog.debug("相机内删除照片")
                        dispatchUpdateCameraPhotosNum(cameraManager.getPendingHandleCount())
                    }
                })
                albumPageView?.onPhotoAdded(event.photo)
            }
            -2 -> {
                // The page is closed before fast login starts.
                KLog.debug("未登录")
                closePage()
                LoginFastActivity.launcher.start(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updatePhoneStorage()
        // Prefetch resumes only when more can load and fast-upload mode is on.
        if (canLoadMore() && cameraManager.isFastUploadMode()) {
            startOriginPrefetch("onResume")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun onSonyUsbEvent(event: SonyUsbTypeEvent){
        KLog.info("event.isMtpConnect = ${event.isMtpConnect}")
        if(event.isMtpConnect){
            // An MTP connect stops storage reading and forces MANUAL mode in both the preferences
            // and the pipeline. The size/mode label is then rewritten.
            cameraService?.stopCameraStorageRead()

            // The warning shows only when the previous Sony event was not MTP. Because isReady
            // starts false, the first MTP event after opening shows no warning.
            if(isReady){
                val title = "警告：可能导致重复上传"
                val hint = "索尼相机：在\"电脑遥控\"模式下拍摄并上传的照片无法在\"MTP\"模式下准确识别上传状态，可能会显示为\"未上传\"状态，如对其进行\"上传\"操作，将可能导致重复上传，请小心操作。"
                DialogHelper.showWarningDialog(
                    this,
                    title,
                    hint,
                    "我知道了",
                    R.color.color_EE2F2F,
                    DismissDialogListener()
                )
            }

            AppPreferences.instance.otgUploadMode = UploadMode.MANUAL
            cameraManager.setUploadMode(UploadMode.MANUAL)
            KLog.debug("上传方式 = ${cameraManager.getCompressSize().title}/${cameraManager.getUploadMode().title}")
            binding.tvSize.text = cameraManager.getCompressSize().title + "/" + cameraManager.getUploadMode().title
        }
        // Updated after the warning check so that check sees the previous event.
        isReady = !event.isMtpConnect
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStorageWarnEvent(model: StorageWarnEvent) {
        // Warnings for another live id are ignored.
        if (model.liveId != liveId) {
            return
        }
        allList?.onPhotoChanged(null)
        albumPageView?.onUploadStopped(true)
        uploadingList?.onStorageWarning(true)
        cameraService?.stopDownloadPool()
    }

    fun observeProgress(){
        // Cancelling first keeps one timer per tag. Each call restarts the uploadTimeout
        // countdown, so the stall check fires only after a full timeout with no further call.
        TimerManager.cancelTimer(PROGRESS_TAG)
        TimerManager.startDelayTimer(this@OtgUploadActivity, millisecond = uploadTimeout, tag = PROGRESS_TAG) {
            checkProgressStall(it)
        }
    }
}
