package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import bn.c_2
import callback.LoadCompleteListener
import app.upload.callback.PhotoPageView
import app.upload.callback.ShareResultListener
import app.upload.callback.UploadCallback
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.blankj.utilcode.util.SizeUtils
import com.lorrolio.uphoto.databinding.ActivityOtgUploadBinding
import com.lorrolio.uphoto.entity.events.NoticeEvent
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.adapter.LargeFragmentsPagerAdapter
import com.lorrolio.uphoto.ui.dialog.CardMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadPhotoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadVideoMenuOtgDialog
import com.lorrolio.uphoto.ui.fragment.work.upload.OtgCameraUploadFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.OtgUnUploadFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.OtgUploadFailedFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.OtgUploadSuccessFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.OtgUploadingFragment
import com.lorrolio.uphoto.ui.popup.ViewListPopup
import com.lorrolio.uphoto.ui.services.UploadServices
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.OneClickUploadType
import com.lorrolio.uphoto.upload.event.CameraBrandEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.PhotoPermissionHelper
import java.util.Calendar
import upload.listener.UploadPhotoListener
import app.upload.UploadPipeline
import app.media.Debouncer
import app.media.TimerManager
import titlebar.TitleBarListener

@SuppressLint("SetTextI18n")
class OtgUploadActivity : BaseActivity<ActivityOtgUploadBinding>(), PhotoPageView, TitleBarListener,
    ShareResultListener, UploadPhotoMenuOtgDialog.ConfirmListener, UploadVideoMenuOtgDialog.OnSelectedListener, CardMenuOtgDialog.CardSelectListener {
    private var serviceIntent: Intent? = null
    private var cameraBusy = false
    private var isReady = false

    /**
     * Volatile makes writes to this flag visible across threads.
     */
    @Volatile
    private var cacheChecking = false
    private var photoCount = 0
    private var pageIndex = 0
    private var lastProgress = 0
    private var failedCount = 0
    private var lastSelectedIndex = -1
    private var isFirstEnter = false
    private var allList: UploadCallback? = null
    private var albumPageView: UploadCallback? = null
    private var uploadingList: UploadCallback? = null
    private var cameraListView: UploadCallback? = null
    private var failedList: UploadCallback? = null
    private var cameraCallback: UploadPhotoListener? = null
    private var liveId: Int = 0
    private var albumId: Int = 0
    private var activityId: Int = 0
    private var isOneClickEnabled = false
    var cameraService: CameraService.CameraBinder? = null
    lateinit var mCameraManager: UploadPipeline

    private var connectState = 0
    private var isLoadAllPhotos = false
    private val startCalendar by lazy { Calendar.getInstance() }
    private val endCalendar by lazy { Calendar.getInstance() }
    var fileType = FileType.IMAGE
    private var uploadType = OneClickUploadType.PHOTOS_ALL
    private var uploadingCount = -1
    private var pendingTask: Runnable? = null

    private var aiDetectSwitch = -1

    /**
     * 优先使用带编辑图的照片信息
     */
    private fun findPhotoByHandler(handler: Int): UploadPhoto? {
        val photoAdapter = mCameraManager.photoAdapter?.find { !it.isTimeItem && it.handler == handler }
        val photoInfo = mCameraManager.getPhotoInfo(handler)
        val adapterEditPath = photoAdapter?.imageEditPath
        val photoEditPath = photoInfo?.imageEditPath
        // Edited photo info wins first. With photoInfo edit "a.jpg" → photoInfo. With only an
        // adapter edit → adapter. With no edit on either and photoInfo present → photoInfo. With
        // photoInfo null and no adapter edit → adapter, which may also be null.
        val preferPhotoCache = !photoEditPath.isNullOrEmpty() || (adapterEditPath.isNullOrEmpty() && photoInfo != null)
        val effective = if (preferPhotoCache) photoInfo else photoAdapter
        effective?.let {
            val adapterHasEdit = !adapterEditPath.isNullOrEmpty()
            val photoHasEdit = !photoEditPath.isNullOrEmpty()
            // Logs only when both sources exist and just one of them has an edit path, so the
            // chosen source actually matters.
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
        pendingTask = null
        // An empty display name means the camera is still disconnected. After a reconnect the bar
        // is left visible.
        if (TextUtils.isEmpty(mCameraManager.cameraDisplayName)) {
            KLog.warn("断连超时，隐藏照片读取进度条，最后进度 $pageIndex%")
            binding.llProgressBar.visibility = View.GONE
        }
    }

    private fun applyCameraBrand(manager: UploadPipeline) {
        KLog.info("已经在工作台连接成功 ${manager.getCameraBrand()}，设置相机连接模式")
        val brand = manager.getCameraBrand()
        onCameraBrand(CameraBrandEvent(brand))
    }

    private fun handleTimerTick(tick: Long) {
        onTimerTick()
    }

    private fun onPostedTask() {
        runPostedTask()
    }

    private fun startUploadService() {
        // The intent is created once and reused for every start.
        if (serviceIntent == null) {
            serviceIntent = Intent(this, UploadServices::class.java)
        }
        // 根据通知权限状态决定如何启动服务
        if (PhotoPermissionHelper.isNotificationPermissionGranted(this)) {
            // 有权限，启动前台服务
            startForegroundService(serviceIntent)
        } else {
            // 没有权限，根据设备类型和设置决定处理方式
            if (DeviceUtils.isHuawei() && AppPreferences.instance.isNoticeHuawei()) {
                // Without notification permission, a plain service is started on Huawei devices
                // when that preference is set.
                startService(serviceIntent)
            } else {
                // 显示权限申请弹框
                DialogHelper.instance.showPermissionDialog(
                    this,
                    object : PhotoPermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            // 发送通知事件
                            c_2.f().q(NoticeEvent(false))
                            // 重新判断权限后启动服务
                            if (PhotoPermissionHelper.isNotificationPermissionGranted(this@OtgUploadActivity)) {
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
            // The limit equals the page count, so all five pages stay created and the page
            // callbacks stored above remain in use.
            offscreenPageLimit = list.size
            adapter = LargeFragmentsPagerAdapter(supportFragmentManager, list, false)
        }

        // With the original-files preference on, buttons are enabled only when a camera display
        // name exists. Otherwise they keep their current state.
        if (!mCameraManager.isPreferOriginalFiles()) {
            /**初始化按钮状态*/
            updateUploadButtons(false)
        } else {
            if (!TextUtils.isEmpty(mCameraManager.cameraDisplayName)) {
                updateUploadButtons(true)
            }
        }

        binding.mViewpager.postDelayed({
            checkCameraConnection()
        }, 1000)
    }


    private fun setupTabLayout() {
        binding.mDslTabLayout.apply {
            configTabLayoutConfig {
                k { tabIndex, selectIndexList, animate, fromUser ->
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

                    N()._viewPagerDelegate?.apply {
                        a(tabIndex, connectState, animate, fromUser)
                    }

                    scheduleOtgPhotoNumUpdate()
                    updateViewForMode()
                }


                // Returning true keeps the current tab while page 0 or 1 is in multi-select.
                l { itemView, tabIndex, animate, fromUser ->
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
            ViewPager1Delegate.e.a(binding.mViewpager, binding.mDslTabLayout, false)
        }

    }


    /** 数量*/
    @SuppressLint("DefaultLocale", "SetTextI18n")
    private fun scheduleOtgPhotoNumUpdate() {
        // Within each 500 ms window, tab changes are merged into one count refresh.
        Debouncer.fixedWindowDebounceRunnable(this, "setOtgPhotoNum", 500L) {
            refreshUploadCounts()
        }
    }

    /**
     * 进度连续未变化时标记读取完成
     */
    private fun checkProgressStall(tick: Long) {
        // Stall detection runs only in fast upload mode; in other modes the progress bar is left
        // alone.
        if (mCameraManager.isFastUploadMode()) {
            val progress = pageIndex
            // A progress of 0 resets the counters, so stall counting starts only once reading has
            // begun.
            if (progress > 0) {
                if (progress != lastProgress) {
                    failedCount = 0
                    lastProgress = progress
                    return
                }
                // Two checks in a row with the same nonzero progress count as a stall. Reading is
                // then treated as finished and the timer stops.
                if (++failedCount >= 2) {
                    KLog.info("进度长时间未变化，标记为读取完成，当前进度: $progress%")
                    isLoadAllPhotos = true
                    // pageIndex is a percentage here, so 100 marks reading as complete.
                    pageIndex = 100
                    binding.llProgressBar.visibility = View.GONE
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
        // An empty list returns without marking photos as loaded.
        if (withOrigin.isEmpty()) {
            return
        }
        mCameraManager.loadOfflinePhotos(withOrigin, liveId, albumId)
        // The cached originals count as a complete read, so progress is set to 100 and upload
        // buttons are enabled.
        isLoadAllPhotos = true
        pageIndex = 100
        updateUploadButtons(true)
        allList?.refreshList(false, true)
        updateCameraPhotosNum(mCameraManager.getCameraPhotoCount())
        // The list refresh, album refresh and change notice run only after loading completes.
        allList?.loadPhotos(false, object : LoadCompleteListener {
            override fun onComplete() {
                allList?.onRefresh()
                albumPageView?.refreshData(false)
                allList?.onPhotoChanged(null)
            }
        })
        KLog.info("用户确认加载已缓存原图: ${withOrigin.size}")
    }

    /** 界面刷新数量*/
    fun updateCameraPhotosNum(num: Int) {
        binding.tvCameraPhotosNum.text = "$num\n相机"
        // Phone storage is refreshed only when the camera reports photos.
        if (num > 0) {
            updatePhoneStorage()
        }
    }


    /**
     * 查看图方式
     */
    fun showViewListPopup() {
        ViewListPopup.ListPopupBuilder(this, object : ViewListPopup.OnItemSelectListener {
            override fun onItemSelected(index: Int) {
                photoCount = index
                // Popup index maps inversely to the count: index 0 → 3, index 2 → 1. photoCount
                // keeps the index so the popup reopens with it selected.
                allList?.onCountChanged(3 - index)
                albumPageView?.onCountChanged(3 - index)
                uploadingList?.onCountChanged(3 - index)
            }

        })
            .offsetX(SizeUtils.dp2px(10f))
            .offsetY(SizeUtils.dp2px(-50f))
            .setSelectedIndex(photoCount)
            .showAt(binding.ivChangeView)
    }


    fun scheduleCachePhoto(windowMs: Long) {
        // Within each window of windowMs, repeated calls are merged into one save.
        Debouncer.fixedWindowDebounce(
            owner = this,
            key = "cachePhoto",
            intervalMs = windowMs,
            action = { savePhotoData(this) },
            onResult = ::onVoidResult
        )
    }
}
