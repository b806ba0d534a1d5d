package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import bean.VideoQualityBean
import callback.PhotoListView
import app.upload.callback.PhotoPageView
import app.upload.callback.ShareResultListener
import upload.listener.UploadPhotoListener
import camera.CameraManager
import com.lorrolio.uphoto.databinding.ActivityOtgUploadBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.dialog.CardMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.OneKeyUploadOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadPhotoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadVideoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.OtgConnState
import com.lorrolio.uphoto.upload.OtgOfflineText
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.been.VideoCompressSizeBean
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.enums.UploadMode
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.ConfigManager
import com.lorrolio.uphoto.utils.DialogUtils
import controller.UploadController
import tasks.runInBackground
import titlebar.TitleBarListener

@SuppressLint("SetTextI18n")
class OtgUploadActivity : BaseActivity<ActivityOtgUploadBinding>(), PhotoPageView, TitleBarListener,
    ShareResultListener, UploadPhotoMenuOtgDialog.ConfirmListener, UploadVideoMenuOtgDialog.OnSelectedListener,
    CardMenuOtgDialog.CardSelectListener {
    var serviceIntent: Intent? = null

    @Volatile
    var isHandling = false

    var allList: PhotoListView? = null
    var albumPageView: PhotoListView? = null
    var uploadingList: PhotoListView? = null
    var cameraListView: PhotoListView? = null
    var failedList: PhotoListView? = null
    var uploadController: UploadController? = null

    var liveId = 0
    var albumId = 0

    lateinit var cameraManager: CameraManager
    lateinit var appSettingManager: ConfigManager

    fun clearUploadStatus() {
        val typeName = if (fileType == FileType.IMAGE) "照片" else "视频"
        // State 0 clears the stored upload status for pageNo. Any other state only clears local
        // success records and leaves uploaded files untouched.
        if (connectState == 0) {
            // Both guards return before the dialog is shown, so nothing is cleared while photos
            // are uploading or a fast one-click upload is running.
            if (!cameraManager.hasNoPhotoUploads()) {
                showToast("图片上传中，请稍后操作")
                return
            }
            if (cameraManager.isOneClickUploading() && cameraManager.isFastUploadMode()) {
                KLog.debug("一键上传任务执行中，请稍后操作")
                showToast("一键上传任务执行中，请稍后操作")
                return
            }

            DialogUtils.showDeleteDialog(
                this, "确认清空上传状态", "本操作只会清空本直播间$typeName" + "上传状态，不会删除已上传的$typeName" + "。",
                object : MessageDialog.ButtonListener {
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        // 清空本直播间的上传状态
                        cameraManager.photoDao.clearUploadStatus(
                            pageNo, ClearUploadStatusCallback(cameraManager, this@OtgUploadActivity)
                        )

                        // The cached photo info is kept when the camera model has not changed.
                        if (!cameraManager.isCameraModelUnchanged()) cameraManager.clearPhotoInfoMap()
                    }
                })
        } else {
            DialogUtils.showDeleteDialog(
                this, "确认清空已上传记录", "本操作只会清空本地记录，不会删除已上传的" + typeName + "。",
                object : MessageDialog.ButtonListener {
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        successFragment?.setListener(ClearUploadRecordsListener(this@OtgUploadActivity))
                    }
                })
        }
    }

    var connectState = 0

    //批量操作
    fun toggleBatchEdit() {
        // The button label doubles as the edit state, so this literal and CANCEL_TEXT must match
        // the texts set below exactly.
        if ("批量操作" == binding.tvEdit.text.toString()) {
            binding.tvEdit.text = CANCEL_TEXT
            failedList?.onFinish()
        } else {
            binding.tvEdit.text = "批量操作"
            failedList?.onCancel2()
        }
    }

    /**
     * Created on first access, not when the activity is built.
     */
    val endCalendar by lazy { createSecondaryCalendar() }

    @SuppressLint("SetTextI18n")
    override fun onVideoCompressSelected(sizeBean: VideoCompressSizeBean, qualityBean: VideoQualityBean) {
        //视频分辨率以及上传大小的设置监听
        KLog.debug(
            "视频压缩设置监听 " + sizeBean.compressSize.title
                    + "/videoQualityBean = " + qualityBean.videoQualityValue.title
        )
        // Any compression choice forces MANUAL mode. It is saved in the settings first and then
        // applied to the camera manager.
        val uploadMode = UploadMode.MANUAL
        appSettingManager.otgUploadMode = uploadMode
        cameraManager.setUploadMode(uploadMode)
        binding.tvSize.text = sizeBean.compressSize.title + "/" + qualityBean.videoQualityValue.title
    }

    var fileType = FileType.IMAGE

    var uploadType = OneClickUploadType.PHOTOS_ALL

    fun startUpload() {
        val cameraState = OtgConnState.current()
        // Only the video tab needs a connected camera. Images may still be uploaded while
        // disconnected.
        if (cameraManager.isVideoFileType() && cameraState == OtgConnState.DISCONNECTED) {
            showToast(getString(OtgOfflineText.getNotConnectedToastRes()))
            return
        }
        // Uploading is blocked while more photos can still be loaded, so photos not yet read are
        // not skipped.
        if (!canLoadMore()) {
            DialogUtils.showLeftDialog(
                this, "温馨提示", "照片读取中，请稍后上传，避免遗漏未加载的照片！", "知道了",
                NoopDialogListener()
            )
            return
        }


        // Upload buttons are hidden and paging is locked before the list is told to start.
        binding.ivMulUpload.visibility = View.GONE
        binding.ivUpload.visibility = View.GONE
        binding.mViewpager.setScroll(false)

        // State 0 drives the all list and 1 drives the album page. Any other value notifies no
        // list, but the buttons stay hidden.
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
        // An album id of zero or less means no partition is chosen. This is checked before the
        // connection state.
        if (albumId <= 0) {
            showToast(getString(OtgOfflineText.getNoPartitionToastRes()))
            return
        }

        // CONNECTING is only logged and falls through, so it is handled like a connected camera.
        if (connState == OtgConnState.CONNECTING) {
            KLog.warn("OtgDisconnect oneKey: connected but model not read yet -> treat as connected")
        }

        if (cameraManager.isVideoFileType() && connState == OtgConnState.DISCONNECTED) {
            KLog.info(getString(OtgOfflineText.getNotConnectedToastRes()))
            showToast(getString(OtgOfflineText.getNotConnectedToastRes()))
            return
        }

        if (!canLoadMore()) {
            DialogUtils.showLeftDialog(
                this, "温馨提示", "照片读取中，请稍后上传，避免遗漏未加载的照片！", "知道了",
                IgnoreDialogListener()
            )
            return
        }
        // The dialog opens on the last confirmed type, because onConfirm stores the new choice in
        // uploadType.
        OneKeyUploadOtgDialog.create(supportFragmentManager, UploadType.OTG, uploadType,
            object : OneKeyUploadOtgDialog.UploadConfirmListener {
                override fun onConfirm(selectedType: OneClickUploadType, dialog: BaseBottomDialog) {
                    uploadType = selectedType
                    KLog.info("mOneUploadType = " + uploadType.name)
                    // Fast mode dispatches straight away. Otherwise the chosen type goes through
                    // onOneClickTypeChosen.
                    if (cameraManager.isFastUploadMode()) {
                        dispatchHandleOneUploadClick(selectedType, true)
                    } else {
                        KLog.debug("断开连接一键上传")
                        onOneClickTypeChosen(selectedType)
                    }
                }
            })

    }

    fun addPhotoItem(photo: UploadPhoto) {
        // A photo with no live id (zero or negative) takes this activity's live and album ids, so
        // the match check below accepts it. Photos that already carry a live id are never
        // reassigned.
        if (photo.liveId <= 0 && liveId > 0) {
            photo.setLiveAlbumId(liveId, albumId)
        }
        // 检查当前 Activity 的 liveId 和当前文件类型是否与照片一致
        if (photo.liveId == liveId && photo.isType(fileType)) {
            // Taken before the asynchronous move, so the failure callback can log how long the
            // move took in milliseconds.
            val startTimeMs = System.currentTimeMillis()
            if (photo.isUploadSuccess) {
                //成功上传,放入已上传列表
                cameraListView?.uploadPhoto(photo, object : UploadPhotoListener {
                    override fun onComplete() {
                        // 调度照片数量更新
                        dispatchScheduleOtgPhotoNum()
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
                        uploadingFragment?.onPhotoFailed(photo)
                        // 如果当前不是快速上传模式，则通知未上传列表添加照片
                        if (!cameraManager.isFastUploadMode()) {
                            unUploadFragment?.onPhotoAdded(photo)
                        }
                    }
                })
            } else {
                // 未成功上传，放入失败列表并通知上传中页面更新
                failedList?.uploadPhoto(photo, object : UploadPhotoListener {
                    override fun onComplete() {
                        KLog.info("上传失败 addPhotoItem: 添加成功")
                        // 调度照片数量更新
                        dispatchScheduleOtgPhotoNum()
                        KLog.debug(
                            "计时结束，完成移动，耗时 = " + (System.currentTimeMillis() - startTimeMs) + "ms"
                        )
                        //失败了通知所有页修改
                        allList?.onPhotoChanged(photo)
                        uploadingFragment?.onPhotoFailed(photo)
                        // 如果当前不是快速上传模式，则通知未上传列表添加照片
                        if (!cameraManager.isFastUploadMode()) {
                            unUploadFragment?.onPhotoAdded(photo)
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
            allList?.onPhotoChanged(photo)
            uploadingList?.onPhotoFailed(photo)
        }
    }

    // 批量删除数据
    override fun onCountChanged(delCount: Int) {
        KLog.debug("失败列表批量删除数据 delCount = $delCount")
        // OTG 数量更新调度
        scheduleOtgPhotoNumUpdate()
    }

    fun onRetry(photos: List<UploadPhoto>, mPageState: PageState) {
        val photoCount = photos.size
        KLog.debug("失败、成功列表批量重传: mPageState = $mPageState, photos.size = $photoCount")
        // The retry task runs off the main thread with the full photo list.
        runInBackground(this, ReUploadTask(photos, this))
    }

    companion object {
        const val ACTION_ADD_PHOTO = "addPhoto"
        const val CANCEL_TEXT = "取消"
    }
}
