package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import app.upload.callback.PhotoPageView
import app.upload.callback.ShareResultListener
import app.upload.callback.UploadCallback
import app.upload.UploadPipeline
import com.blankj.utilcode.util.NetworkUtils
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.databinding.ActivityOtgUploadBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline
import com.lorrolio.uphoto.ui.dialog.CardMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadPhotoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadVideoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.OneClickUploadHelper
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.event.UploadStateEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.ShareHelper
import com.lorrolio.uphoto.utils.ToastUtils
import app.dialog.PhotoTimeRangeDialog
import upload.listener.TaskCallback
import upload.listener.UploadPhotoListener
import camera.upload.UploadStatus
import app.media.ThumbnailSaver
import titlebar.TitleBarListener
import java.util.Calendar

@SuppressLint("SetTextI18n")
class OtgUploadActivity : BaseActivity<ActivityOtgUploadBinding>(), PhotoPageView, TitleBarListener,
    ShareResultListener, UploadPhotoMenuOtgDialog.ConfirmListener, UploadVideoMenuOtgDialog.OnSelectedListener,
    CardMenuOtgDialog.CardSelectListener {


    companion object {
        const val CANCEL_TEXT = "取消"
        const val BATCH_LABEL = "批量操作"

        /** OTG 断开相关日志 Tag */
        const val OTG_DISCONNECT_TAG = "OtgDisconnect"

    }


    // 防抖任务引用
    var pendingTask: Runnable? = null

    var serviceIntent: Intent? = null

    var pageIndex = 0

    var allList: UploadCallback? = null

    var albumPageView: UploadCallback? = null

    var uploadingList: UploadCallback? = null

    var cameraCallback: UploadPhotoListener? = null

    var liveId = 0
    var albumId = 0

    lateinit var mCameraManager: UploadPipeline
    var isAutoUpload = false

    var currentUploadType: OneClickUploadType = OneClickUploadType.PHOTOS_ALL

    /**
     * 防止重复点击触发多次本地缓存检查
     */
    @Volatile
    var cacheChecking = false

    val uploadTimeout: Long
        get() {
            // Integer division counts only whole thousands of pending handles: 0 to 999 gives 5000
            // ms, and 2500 gives (2 * 5 + 5) * 1000 = 15000 ms.
            return ((mCameraManager.pendingHandleCount / 1000) * 5 + 5) * 1000L
        }

    private val startCalendar: Calendar by lazy { createPrimaryCalendar() }
    private val endCalendar: Calendar by lazy { createSecondaryCalendar() }

    fun showDateRangeDialog(type: OneClickUploadType) {
        PhotoTimeRangeDialog.Builder(this)
            .setRange(startCalendar, endCalendar, mCameraManager.photos)
            .withListener(object : PhotoTimeRangeDialog.PhotoTimeRangeListener {
                override fun onConfirm(
                    startCalendar: Calendar,
                    endCalendar: Calendar,
                    photos: List<UploadPhoto>,
                    dialog: BaseBottomSheetDialog
                ) {
                    // The chosen range is copied into the kept calendars, so the next dialog opens
                    // on it.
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
        // Only the image/raw menu checks the network. The video menu opens without that check.
        if (mCameraManager.isImageOrRawFileType) {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showTextToast("网络连接不可用，请检查网络设置！")
                return
            }
            UploadPhotoMenuOtgDialog.Launcher.createAndShow(supportFragmentManager, this)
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
        KLog.debug("*********** 一键上传 开始 ************ photos.size = ${photos.size}")
        // Today's start is read once here, so every photo in the batch is judged against the same
        // midnight.
        val todayZeroTime = DateUtils3.getTodayStartMillis()
        ThumbnailSaver.runWithTag(
            this, "oneClickUpload",
            OneKeyPartitionTask(ArrayList(photos), this, oneClickUploadType, todayZeroTime)
        )
    }

    override fun onPageStateChanged(pageState: PageState, num: Int) {
        scheduleOtgPhotoNumUpdate()
    }

    /**
     * 取消等待中的防抖任务
     */
    fun cancelPendingCallback() {
        pendingTask?.let { task ->
            removeCallbacks(task)
        }
        // The reference is cleared even when nothing was posted, so a later cancel is a no-op.
        pendingTask = null
    }

    /**
     * 取消一键上传的后台任务
     */
    fun cancelOneClickUpload() {
        // startOneClickUpload and startOneClickUploadTask both use this tag, so this stops
        // whichever one is running.
        ThumbnailSaver.cancelByTag("oneClickUpload")
    }

    /**
     * 重置上传计数为未统计状态
     */
    fun resetUploadCounts() {
        // -1 marks the counts as not yet counted.
        uploadingCount = -1
        unUploadedCount = -1
    }


    fun uploadAllPhotos2(oneClickUploadType: OneClickUploadType) {
        startOneClickUpload(oneClickUploadType, mCameraManager.photos)
    }

    override fun onPhotoResult(photo: UploadPhoto, isNewPhoto: Boolean, pageState: PageState?) {
        // Both branches move the photo from the uploading list to the album page. Only a photo
        // that is not new also refreshes allList.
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
        val todayZeroTime = DateUtils3.getTodayStartMillis()
        val eligible = photos.filter { photo ->
            if (photo.isThan200M()) return@filter false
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
        KLog.info("*********** 一键上传 ${type.name} 开始 ************")

        val todayZeroTime = DateUtils3.getTodayStartMillis()
        KLog.debug("todayZeroTime = ${DateUtils3.formatDateTime(todayZeroTime)}")

        val waitUploadList = mutableListOf<UploadPhoto>()
        // Sets drop duplicate handlers while keeping the order they were first met in.
        val handlersOneClickDownloadSet = LinkedHashSet<Int>()
        val handlersOneClickSet = LinkedHashSet<Int>()

        // A re-upload starts 2000 ms late. A first run starts at once.
        ThumbnailSaver.runDelayed(
            this,
            "oneClickUpload",
            if (isReUpload) 2000L else 0L,
            object : TaskCallback<ConnectedOneClickPartition> {
                override fun execute(): ConnectedOneClickPartition {
                    val editFileMap = PhotoEditPaths.scanEditFilesByHandler()
                    // Sorting a copy keeps mCameraManager.photos in its own order. The
                    // LinkedHashSets below then hold handlers in this sorted order.
                    val uploadPhotos = ArrayList(mCameraManager.photos).apply { sort() }
                    for (uploadPhoto in uploadPhotos) {
                        val state = mCameraManager.getPhotoStateByName(uploadPhoto)!!
                        val canRetry = UploadStatus.canRetry(state)
                        // Photos already in state 3 are tracked and queued as they are. They skip
                        // the time check, the cache restore and the download.
                        if (state == 3) {
                            waitUploadList.add(uploadPhoto)
                            handlersOneClickSet.add(uploadPhoto.handler)
                            continue
                        }
                        // Only the two TODAY types filter by time, and the capture date must be
                        // strictly after today's start.
                        val isMatchesTime = (type != OneClickUploadType.PHOTOS_TODAY_RATING
                                && type != OneClickUploadType.PHOTOS_TODAY_PROTECT) ||
                                uploadPhoto.captureDate > todayZeroTime
                        if (canRetry && isMatchesTime) {
                            handlersOneClickSet.add(uploadPhoto.handler)
                            val restored = PhotoEditPaths.restoreOriginalPathFromCache(
                                uploadPhoto,
                                editFileMap
                            )
                            // A photo restored from the local edit cache goes straight to the
                            // upload queue as state 3. Otherwise its handler is fetched from the
                            // camera.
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
                    // A null result changes nothing, not even oneClickUploading.
                    if (result == null) return
                    KLog.info("handlersOneClickDownloadSetSize = ${mCameraManager.pendingUploadHandleCount} alreadyReady=${result.waitUploadList.size} download=${result.downloadHandlerSet.size}")
                    val startTime: Long = System.currentTimeMillis()
                    // An empty tracking set means no photo was uploading or eligible for retry.
                    // The wait list is then empty as well, since every photo added to it is also
                    // tracked.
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
                            // The current live and album ids are stamped on before the batch is
                            // queued, so every queued photo carries them.
                            item.setLiveAlbumId(liveId, albumId)
                        }
                        PhotoEditPipeline.enqueueBatch(result.waitUploadList)
                        for (handler in result.downloadHandlerSet) {
                            val photo: UploadPhoto = mCameraManager.getPhotoInfo(handler)
                            photo.setLiveAlbumId(liveId, albumId)
                            // PHOTOS_PROTECT requests photo info. Every other type requests the
                            // thumbnail.
                            if (type == OneClickUploadType.PHOTOS_PROTECT) {
                                cameraConnection?.requestPhotoInfo(photo)
                            } else {
                                cameraConnection?.requestPhotoThumbnail(photo)
                            }
                        }

                    }

                    val endTime: Long = System.currentTimeMillis()
                    // This covers only the work done in onResult, not the background scan.
                    val elapsedTime: Long = endTime - startTime
                    KLog.info("耗时：$elapsedTime handlersOneClickDownloadSetSize = ${mCameraManager.pendingUploadHandleCount}")
                }
            }
        )
    }

    var currentDialog: BaseCenterDialog? = null

    fun dismissDialog() {
        currentDialog?.dismiss()
        currentDialog = null
    }

    fun dispatchEnqueuePhotos(photos: List<UploadPhoto>, oneClickUploadType: OneClickUploadType) {
        startOneClickUpload(oneClickUploadType, photos)
    }

    /** 标记照片开始上传：更新状态、写回相机管理、加入编辑管线并按需通知 UI */
    fun markPhotoUploading(photo: UploadPhoto, notifyUI: Boolean) {
        photo.setLiveAlbumId(liveId, albumId)
        photo.photoState = 3
        mCameraManager.run {
            // The locked handle is released before the updated photo is written back.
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


    // UI 计数值，-1 表示尚未统计
    var uploadingCount = -1
    var unUploadedCount = -1

    /**
     * 刷新"上传中"和"未上传"数量：
     * - "上传中" = track
     * - "未上传" = 已选中照片数 − track（不小于 0）
     */
    fun updateUploadCounts(track: Int) {
        // When there is no album page, the selected count is 0.
        val selectedCount = (albumPageView)?.getSelectedCount() ?: 0
        uploadingCount = track
        // For example, 10 selected with 4 tracked shows 6. 10 selected with 12 tracked shows 0
        // instead of -2.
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
        // With no eligible photos the recheck runs instead. Both paths refuse to start while a
        // check is in progress.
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
        // The flag is set before the task starts, so a second tap arriving meanwhile gets the wait
        // message.
        cacheChecking = true
        ThumbnailSaver.runInBackground(
            this,
            OneKeyDisconnectTask(eligiblePhotos, type, this)
        )
    }

    override fun onPhotoListResult(photos: List<UploadPhoto>, pageState: PageState) {
        allList?.onPhotoChanged(null)
        albumPageView?.setPhotoList(photos)
        uploadingList?.refreshPhotoList(photos)
    }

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
        finishPage()
    }

    /** 标记检查中并在后台执行上传任务 */
    fun startUploadTask(type: OneClickUploadType, photos: List<UploadPhoto>) {
        cacheChecking = true
        ThumbnailSaver.runInBackground(this, RescuedPhotosRecheck(photos, this, type))
    }

    @SuppressLint("SetTextI18n")
    override fun onRightClick(titleBar: TitleBar) {
        ShareHelper.share(this, liveId, this)
    }

}
