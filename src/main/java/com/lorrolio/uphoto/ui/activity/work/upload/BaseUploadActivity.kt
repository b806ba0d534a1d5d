/*
 * Base screen for upload pages: it reads the live, album, file type and user from the launch
 * extras, points a shared UploadPipeline at them in startUpload, and then passes pipeline
 * callbacks, page callbacks and EventBus events on to as many as five UploadCallback list views
 * (main, local, uploaded, success, failed). liveId, albumId, fileType and aiDetectSwitch are the
 * state that the dialogs, the pipeline configuration and the event handlers all read and write.
 * mCameraManager is lateinit, so startUpload must run before handleBack, applyCompressSize,
 * showUploadMenu, showPartitionDialog, findPhotoByHandler, onBatchApplyEnqueue and onDestroy touch
 * it. Subclasses provide the list views, the bindings, refreshPhotoList and updatePhotoNumText,
 * while this class polls the space quota and drives the shared dialogs.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import app.error.ErrorInfo
import com.lorrolio.uphoto.utils.ViewUtils
import app.media.Debouncer
import app.media.ImageCompressor
import app.media.StorageUtils
import app.media.TimerManager
import app.photo.ui.PhotoEditRefresher
import app.photo.ui.PhotoProcessEntry
import com.lorrolio.uphoto.utils.DialogHelper
import app.status.RequestAction
import app.upload.UploadPipeline
import camera.upload.UploadStatus
import app.upload.callback.PhotoPageView
import app.upload.callback.PhotoSizeListener
import app.upload.callback.ShareResultListener
import app.upload.callback.UploadCallback
import org.greenrobot.eventbus.EventBus
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.LayoutNetworkBinding
import com.lorrolio.uphoto.databinding.LayoutSpaceBinding
import com.lorrolio.uphoto.entity.AiSetBean
import com.lorrolio.uphoto.entity.LiveSpaceBean
import com.lorrolio.uphoto.entity.events.ApplyEditParamsChangedEvent
import com.lorrolio.uphoto.entity.events.NoticeEvent
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline
import com.lorrolio.uphoto.ui.dialog.LiveAlbumDialog
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.PhotoProcessSettingsDialog
import com.lorrolio.uphoto.ui.dialog.UploadPhotoMenuCommonDialog
import com.lorrolio.uphoto.ui.dialog.UploadVideoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.VideoPartitionDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.popup.ViewListPopup
import com.lorrolio.uphoto.ui.services.UploadServices
import com.lorrolio.uphoto.ui.view.SwipeMenuViewPager
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.CompressSize
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.event.BatchApplyEnqueueEvent
import com.lorrolio.uphoto.upload.event.LookBigPhotoUploadEvent
import com.lorrolio.uphoto.upload.event.PhotoEditedEvent
import com.lorrolio.uphoto.upload.event.StorageWarnEvent
import com.lorrolio.uphoto.upload.event.UploadStateEvent
import com.lorrolio.uphoto.upload.utils.NetworkQualityTracker
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.LiveUploadUtils
import com.lorrolio.uphoto.utils.PhotoPermissionHelper
import com.lorrolio.uphoto.utils.ShareHelper
import com.lorrolio.uphoto.utils.ToastUtils
import com.lorrolio.uphoto.utils.UserInfoManager
import com.hjq.bar.OnTitleBarListener
import config.DebugConfig
import upload.listener.UploadPhotoListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList
import java.util.Locale

/**
 * The many listener interfaces let the title bar, the share helper, the menu dialogs, the
 * processing-settings dialog and the pipeline page callbacks all call back into this one activity;
 * T is the subclass's view binding.
 */
abstract class BaseUploadActivity<T : ViewBinding> : BaseActivity<T>(), PhotoPageView, OnTitleBarListener,
    ShareResultListener, UploadPhotoMenuCommonDialog.SettingsListener, UploadVideoMenuOtgDialog.OnSelectedListener,
    PhotoProcessSettingsDialog.Listener {
    /**
     * Assigned only at the end of applyCompressSize, so reading it before that method has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var appSettingManager: AppPreferences

    /**
     * Item picked in the view-list popup; list views receive 3 - index as their count, so index 0
     * gives 3 and index 2 gives 1.
     */
    var changeViewIndex: Int = 0

    /**
     * Index of the selected tab, written by the setupTabLayout callback from the first entry of
     * the selection list.
     */
    var selectedIndex = 0

    /**
     * Stays -1 until the process entry callback, onAiDetectSwitchChanged or an AiSetBean event
     * sets it; onApplyEditParamsChanged reuses the stored value.
     */
    var aiDetectSwitch: Int = -1

    /**
     * liveId
     */
    var liveId = 0

    /**
     * albumId
     */
    var albumId = 0

    /** 当前文件类型 */
    var fileType: FileType = FileType.IMAGE

    /**
     * 上传服务 Intent
     */
    var uploadServiceIntent: Intent? = null

    /**
     * 上传照片管理
     */
    lateinit var mCameraManager: UploadPipeline
    /**
     * Reads the lateinit field, so it throws until startUpload has assigned the pipeline.
     */
    val cameraManager: UploadPipeline get() = mCameraManager

    /**
     * 主列表
     */
    var mainPhotoView: UploadCallback? = null

    /**
     * 本地列表
     */
    var localPhotoView: UploadCallback? = null
    /**
     * Gains photos once they finish (handlePhotoResult, onPhotoDeleted, onRefreshUploadState) and
     * loses them when they are queued again (onPhotoStateChanged, onPhotosLoaded).
     */
    var uploadedPhotoView: UploadCallback? = null

    /**
     * 上传成功列表
     */
    var successPhotoView: UploadCallback? = null

    /**
     * 失败列表
     */
    var failedPhotoView: UploadCallback? = null

    /**
     * 上传回调
     */
    private var uploadListener: UploadPhotoListener? = null

    /**
     * Network banner binding; both network callbacks use safe calls, so a subclass may leave it
     * null.
     */
    var networkBinding: LayoutNetworkBinding? = null

    /**
     * Space-quota panel binding; loadSpaceConfig fills it only when a subclass has set it.
     */
    var spaceBinding: LayoutSpaceBinding? = null

    /**
     * Set to false by onNetworkStateChanged and to true by onNetworkTypeChanged; when false,
     * updateNetSpeedText shows zero speed.
     */
    var isNetworkAvailable: Boolean = true
    /**
     * Used only in loadSpaceConfig: the personal space warning is shown only to non-VIP users.
     */
    var isVip: Boolean = false
    @JvmField var userId: Int = 0
    /**
     * liveName and albumName are lateinit and set in initData from string extras.
     */
    lateinit var liveName: String
    lateinit var albumName: String

    /**
     * Created on the first PhotoEditedEvent; it looks photos up through findPhotoByHandler, so it
     * also needs mCameraManager, and it reports each changed photo to all five list views.
     */
    val photoAdapter: PhotoEditRefresher by lazy { PhotoEditRefresher(
        this,
        { h -> findPhotoByHandler(h) },
        { h ->
            mainPhotoView?.onPhotoChanged(h)
            localPhotoView?.onPhotoChanged(h)
            uploadedPhotoView?.onPhotoChanged(h)
            successPhotoView?.onPhotoChanged(h)
            failedPhotoView?.onPhotoChanged(h)
        }
    ) }

    /**
     * 刷新照片列表
     */
    abstract fun refreshPhotoList()

    /**
     * 更新状态数量
     */
    @SuppressLint("DefaultLocale", "SetTextI18n")
    fun updatePhotoNum() {
        // Sends every count refresh through Debouncer under one key with a 500 ms window, so
        // bursts from batch enqueues, tab switches and list callbacks are combined instead of
        // redrawing the counters on each call.
        Debouncer.fixedWindowDebounceRunnable(this, "setPhotoNum", 500) {
            updatePhotoNumText()
        }
    }

    /**
     * Subclass renders the per-tab counts; it is reached only through updatePhotoNum.
     */
    @SuppressLint("DefaultLocale", "SetTextI18n")
    abstract fun updatePhotoNumText()

    /**
     * If any pipeline queue is active, leaving needs a confirmation: confirming resets every
     * pipeline before finishing, and dismissing keeps the screen open. With no active queue it
     * finishes at once.
     */
    override fun handleBack() {
        if (mCameraManager.hasAnyActiveQueue()) {
            DialogHelper.showConfirmDialogDefault(
                this,
                "退出后会中断照片传输",
                "确定退出吗？",
                R.color.common_delete,
                object : MessageDialog.ButtonListener {
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        mCameraManager.resetAllPipelines()
                        finish()
                    }
                })

        } else {
            finish()
        }
    }

    /**
     * Called at the end of initData, after fileType and liveId are read, because both are passed
     * to the entry binding; the callback stores the new switch and redraws the entry status.
     */
    fun setupUploadView() {
        PhotoProcessEntry.bindEntry(this, binding.root, fileType, liveId, this) { switch ->
            aiDetectSwitch = switch
            PhotoProcessEntry.refreshStatus(binding.root, switch)
        }
    }

    /**
     * 改变视图
     */
    fun showViewListPopup(ivChangeView: ImageView) {
        // Selecting an item updates the column count of the main, local and uploaded views only;
        // the success and failed views are not told.
        val popup = ViewListPopup.ListPopupBuilder(this, object : ViewListPopup.OnItemSelectListener {
            override fun onItemSelected(index: Int) {
                changeViewIndex = index
                mainPhotoView?.onCountChanged(3 - index)
                localPhotoView?.onCountChanged(3 - index)
                uploadedPhotoView?.onCountChanged(3 - index)
            }
        })
            .setOffsetX(SizeUtils.dp2px(10f))
            .setOffsetY(SizeUtils.dp2px(-50f))
            .setSelectedIndex(changeViewIndex)
        // The popup opens 10 dp to the side of and 50 dp above the anchor icon, with the current
        // index preselected.
        popup.showAt(ivChangeView)
    }

    /**
     * @param isFtp    是否为Ftp上传
     * @param sizeView Ftp上传显示规格的view
     */
    @SuppressLint("SetTextI18n")
    fun applyCompressSize(isFtp: Boolean, sizeView: TextView) {
        // Copies the saved compression preferences into the pipeline and writes a label to
        // sizeView. For image/RAW, an FTP upload labels "size/mode" and any other upload "size";
        // for video the label is always "videoSize/quality".
        val prefs = AppPreferences.getInstance()
        if (mCameraManager.isImageOrRawFileType) {
            KLog.debug("imageCompressSize = " + prefs.imageCompressSize)
            if (prefs.imageCompressSize === CompressSize.RAW) {
                // A RAW preference switches this screen to RAW and tells the pipeline, main view
                // and uploaded view; this method never sets fileType back to IMAGE.
                fileType = FileType.RAW
                mCameraManager.setFileType(fileType)
                mainPhotoView?.onFileTypeChanged(fileType)
                uploadedPhotoView?.onFileTypeChanged(fileType)
            }
            mCameraManager.setCompressSize(prefs.imageCompressSize)
            val compressSize = prefs.imageCompressSize
            if (isFtp) {
                // Only FTP uploads set a requested upload mode; other upload types leave the
                // pipeline's mode as it is.
                mCameraManager.setRequestedUploadMode(prefs.ftpUploadMode)
                sizeView.text = compressSize.title + "/" + prefs.ftpUploadMode.title
            } else {
                sizeView.text = compressSize.title.toString()
            }

            // CUSTOM size is the only case that also passes the custom size limit and the JPEG
            // quality.
            if (prefs.imageCompressSize === CompressSize.CUSTOM) {
                mCameraManager.setPhotoSizeLimit(prefs.imageCustomCompressSize)
                mCameraManager.setJpegQuality(prefs.imageCustomCompressQuality)
            }
        } else {
            mCameraManager.setVideoCompressSize(prefs.videoCompressSize)
            mCameraManager.setVideoQuality(prefs.videoQuality)
            if (isFtp) {
                mCameraManager.setRequestedUploadMode(prefs.ftpUploadMode)
            }
            sizeView.text = prefs.videoCompressSize.title.toString() + "/" + prefs.videoQuality.title
        }
        // After the first call this makes appSettingManager safe to read.
        appSettingManager = prefs
    }

    override fun onInitData() {
        super.onInitData()
        // Registers this activity as click listener for the clear, edit, partition-name, size and
        // change-view views.
        setOnClickListener(R.id.tvClear, R.id.tvEdit, R.id.tvPartitionName, R.id.tvSize, R.id.ivChangeView)
    }

    /**
     * The property and the function both return this same activity, so callers of either form get
     * the same screen.
     */
    override val activity: BaseActivity<*> get() = this

    override fun activity(): BaseActivity<*> = this

    override fun initStatusBar() {
        setStatusBar(R.color.white, true, true)
    }

    @SuppressLint("SetTextI18n", "DefaultLocale")
    override fun initData() {
        liveId = getInt("liveId")
        albumId = getInt("albumId")
        // The int extra is mapped to a FileType through findByType.
        fileType = FileType.findByType(getInt("fileType"))
        liveName = getString("liveName")
        albumName = getString("albumName")
        userId = getInt("userId")
        isVip = getBoolean("isVip")
        NetworkQualityTracker.getInstance(this).reset()

        if (DebugConfig.isEnabled()) {
            loadSpaceConfig()
        } else {
            TimerManager.startPeriodicTimer(this, 0L, 10 * 1000L, javaClass.simpleName) {
                loadSpaceConfig()
            }
        }
        setupUploadView()
    }

    @SuppressLint("SetTextI18n", "DefaultLocale")
    fun loadSpaceConfig() {
        HttpClient.requestActivityCached(
            this,
            false,
            url = String.format(Locale.US, "srv/activity-photo-space-config/app/%d/%d", liveId, userId),
            clazz = LiveSpaceBean::class.java,
            callback = object : HttpClient.ResponseCallback<LiveSpaceBean> {
                // Errors are dropped, so the panel keeps its last state; outside debug mode the
                // next timer tick requests again.
                override fun onRequestError(error: ErrorInfo, requestAction: RequestAction) {
                }

                override fun onSuccess(data: LiveSpaceBean) {
                    // The activity-level space wins when it consumes times (isConsumeTimes == 1)
                    // and has a warning; only otherwise is the personal space checked. Neither
                    // branch hides the panel once it has been shown.
                    if (data.activityPhotoSpace.isConsumeTimes == 1 && data.activityPhotoSpace.warning != 0) {
                        val space = data.activityPhotoSpace
                        if (spaceBinding != null) {
                            spaceBinding!!.tvSpaceUsed.text = "剩余容量：" + space.remain
                            spaceBinding!!.flSpace.visibility = View.VISIBLE
                            spaceBinding!!.tvVip.visibility =
                                if (userId == UserInfoManager.getInstance().id) View.VISIBLE else View.GONE
                            spaceBinding!!.tvVip.setOnClickListener(View.OnClickListener {
                                // The click first resolves a value through fetchUrl and then opens
                                // the capacity page with it as the cookie; this activity-space
                                // branch adds liveId to the page URL.
                                DialogHelper.fetchUrl(this@BaseUploadActivity, object : DialogHelper.Companion.OnRedirectResolvedCallback {
                                    override fun onUrlResolved(url: String?) {
                                        X5BrowserWhiteActivity.launchWithDefaults(
                                            requireAppContext(),
                                            ApiUrls.SERVICE_CAPACITY_URL + liveId,
                                            cookie = url
                                        )
                                    }
                                })
                            })
                        }
                    } else if (!isVip && data.photoSpace.warning != 0) {
                        // Personal-space fallback for non-VIP users; it matches the branch above
                        // except that the capacity URL has no liveId.
                        val space = data.photoSpace
                        if (spaceBinding != null) {
                            spaceBinding!!.tvSpaceUsed.text = "剩余容量：" + space.remain
                            spaceBinding!!.flSpace.visibility = View.VISIBLE
                            spaceBinding!!.tvVip.visibility =
                                if (userId == UserInfoManager.getInstance().id) View.VISIBLE else View.GONE
                            spaceBinding!!.tvVip.setOnClickListener(View.OnClickListener {
                                DialogHelper.fetchUrl(this@BaseUploadActivity, object : DialogHelper.Companion.OnRedirectResolvedCallback {
                                    override fun onUrlResolved(url: String?) {
                                        X5BrowserWhiteActivity.launchWithDefaults(
                                            requireAppContext(),
                                            ApiUrls.SERVICE_CAPACITY_URL,
                                            cookie = url
                                        )
                                    }
                                })
                            })
                        }
                    }
                }
            })
    }

    /**
     * Returns the current fileType, which applyCompressSize may have changed to RAW.
     */
    override fun getUploadFileType(): FileType {
        return fileType
    }


    /**
     * Both arguments are ignored; any page state change only schedules a debounced count refresh.
     */
    override fun onPageStateChanged(pageState: PageState, count: Int) {
        updatePhotoNum()
    }

    /**
     * Puts one photo back into the queue: main redraws it, local adds it and uploaded drops it.
     * The state argument is not used.
     */
    override fun onPhotoStateChanged(photo: UploadPhoto, state: PageState) {
        mainPhotoView?.onPhotoChanged(photo)
        localPhotoView?.onPhotoAdded(photo)
        uploadedPhotoView?.onPhotoDeleted(photo)
    }

    /**
     * Batch form of onPhotoStateChanged. The main view refreshes its whole list; it keeps its
     * other photos.
     */
    override fun onPhotosLoaded(photos: MutableList<UploadPhoto>, state: PageState) {
        mainPhotoView?.onPhotosReplaced(photos)
        // Mirrors the single-photo form: the local list gains the same photos that the uploaded
        // list loses.
        localPhotoView?.onPhotosAdded(photos)
        uploadedPhotoView?.onPhotosRemoved(photos)
    }

    /**
     * Only the main list is told about removals.
     */
    override fun onPhotoRemoved(photo: UploadPhoto) {
        mainPhotoView?.onPhotoRemoved(photo)
    }

    /**
     * Upload progress redraws the photo in the main list only.
     */
    override fun onPhotoUploaded(photo: UploadPhoto, mPageState: PageState) {
        mainPhotoView?.onPhotoProgress(photo)
    }

    /**
     * Main redraws the photo and uploaded adds it. A photo leaves the local list only when its
     * state is not -1, 5 or 6; with those three states it stays there and only a log line is
     * written. For example, state 4 removes it and state 6 keeps it.
     */
    override fun onPhotoDeleted(photo: UploadPhoto) {
        mainPhotoView?.onPhotoChanged(photo)
        uploadedPhotoView?.onPhotoAdded(photo)
        val photoState = photo.photoState
        if (photoState != -1 && photoState != 5 && photoState != 6) {
            localPhotoView?.onPhotoDeleted(photo)
            return
        }
        KLog.debug("撤回排队(恢复成功/失败) name=" + photo.imageName + " state=" + photoState)
    }

    /** A success list withdrew the photo (state 8): its entry in the main list is redrawn. */
    override fun onPhotoMoved(photo: UploadPhoto) {
        mainPhotoView?.onPhotoChanged(photo)
    }

    /**
     * The title-bar back button takes the same confirmation path as handleBack.
     */
    override fun onLeftClick(titleBar: TitleBar?) {
        handleBack()
    }

    /**
     * Shares this live's custom timeline, with this activity receiving the share result.
     */
    override fun onRightClick(titleBar: TitleBar) {
        ShareHelper.shareActivityCustomTimeline(this, liveId, this)
    }

    /**
     * Stores the switch so later refreshes from onApplyEditParamsChanged use it.
     */
    override fun onAiDetectSwitchChanged(switch: Int) {
        aiDetectSwitch = switch
        PhotoProcessEntry.refreshStatus(binding.root, switch)
    }

    /**
     * 设置TabLayout
     *
     * @param mDslTabLayout DslTabLayout
     * @param mViewpager    ViewPager
     */
    fun setupTabLayout(mDslTabLayout: DslTabLayout, mViewpager: SwipeMenuViewPager) {
        // On each tab change: store the first selected index (first() throws on an empty
        // selection), forward the change to the ViewPager delegate, then refresh the counts and
        // the list.
        mDslTabLayout.configTabLayoutConfig {
            onSelectIndexChange = { fromIndex, selectIndexList, reselect, fromUser ->
                this@BaseUploadActivity.selectedIndex = selectIndexList.first()
                tabLayout._viewPagerDelegate?.onSetCurrentItem(
                    fromIndex,
                    this@BaseUploadActivity.selectedIndex,
                    reselect,
                    fromUser
                )
                updatePhotoNum()
                refreshPhotoList()
            }
        }
        // Links the pager and the tab layout so that paging and tab selection follow each other.
        ViewPager1Delegate.install(mViewpager, mDslTabLayout, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onNetworkTypeChanged(networkType: NetworkUtils.NetworkType) {
        isNetworkAvailable = true
        networkBinding?.flNetwork?.visibility = View.GONE
    }

    /**
     * Counts as disconnected, shows the banner and makes updateNetSpeedText report zero speed.
     */
    override fun onNetworkStateChanged(networkType: NetworkUtils.NetworkType) {
        isNetworkAvailable = false
        networkBinding?.flNetwork?.visibility = View.VISIBLE
    }

    @SuppressLint("DefaultLocale", "SetTextI18n")
    fun updateNetSpeedText(downloadSpeed: Double, uploadSpeed: Double, tvNetSpeed: TextView) {
        val speed = if (!isNetworkAvailable) {
            0.0
        } else {
            uploadSpeed
        }
        if (speed > 1024) {
            tvNetSpeed.text = String.format("%.1fM/s", speed / 1024)
        } else {
            tvNetSpeed.text = String.format("%.1fKB/s", speed)
        }
        tvNetSpeed.setTextColor(
            if (speed <= 0) ContextCompat.getColor(
                this,
                R.color.color_FC423B
            ) else ContextCompat.getColor(this, R.color.color_39C773)
        )
        ViewUtils.setDrawable(
            tvNetSpeed,
            if (speed <= 0) R.drawable.icon_net_speed_red else R.drawable.icon_net_speed
        )
    }

    override fun onPhotosAdded(photos: MutableList<UploadPhoto>) {
        // Newly added photos go to the main view with the UPLOAD_FAILED page state.
        mainPhotoView?.onPageStateChanged(photos, PageState.UPLOAD_FAILED)
    }

    override fun isCustomListenerEnabled(): Boolean {
        // Returns the opposite of BaseActivity's default, whatever that default is;
        // isNetStateEnabled and isEventBusEnabled follow the same pattern.
        return !super.isCustomListenerEnabled()
    }

    override fun isNetStateEnabled(): Boolean {
        return !super.isNetStateEnabled()
    }

    /**
     * The intent is built once and reused, so onDestroy stops the same service. With notification
     * permission it starts a foreground service, on Huawei devices with the isNoticeHuawei
     * preference a plain service, and otherwise it asks for permission first.
     */
    fun startUploadService() {
        if (uploadServiceIntent == null) {
            uploadServiceIntent = Intent(this, UploadServices::class.java)
        }
        if (PhotoPermissionHelper.isNotificationPermissionGranted(this)) {
            startForegroundService(uploadServiceIntent)
        } else if (DeviceUtils.isHuawei() && AppPreferences.getInstance().isNoticeHuawei) {
            startService(uploadServiceIntent)
        } else {
            // Only onGranted is overridden: it posts NoticeEvent(false), checks the permission
            // again, and starts a foreground or plain service to match the result.
            DialogHelper.showNotificationPermissionDialog(this, object : PhotoPermissionHelper.PermissionCallback {
                override fun onGranted() {
                    EventBus.getDefault().post(NoticeEvent(false))
                    if (PhotoPermissionHelper.isNotificationPermissionGranted(this@BaseUploadActivity)) {
                        startForegroundService(uploadServiceIntent)
                    } else {
                        startService(uploadServiceIntent)
                    }
                }

            })
        }
    }

    /**
     * 选择分区
     */
    fun showPartitionDialog(tvPartitionName: TextView) {
        // The partition cannot change while any queue is active; the notice's confirm button does
        // nothing and the method returns without opening a picker.
        if (mCameraManager.hasAnyActiveQueue()) {
            DialogHelper.showLeftButtonDialog(
                this,
                "温馨提示",
                "上传列表中还有未完的任务，暂时不能切换分区！",
                "取消",
                object : MessageDialog.ButtonListener {
                    override fun onConfirm(dialog: BaseCenterDialog) {
                    }

                })
            return
        }


        // Image and RAW use the album dialog and video uses the partition dialog.
        if (fileType == FileType.IMAGE ||
            fileType == FileType.RAW
        ) {
            // Both pickers get the current albumId. A selection updates albumId and the label,
            // tells all five list views, and dismisses the dialog. File types other than IMAGE,
            // RAW and VIDEO open no picker.
            LiveUploadUtils.showLiveAlbumDialog(
                this,
                liveId,
                albumId,
                object : LiveAlbumDialog.AlbumSelectListener {
                    override fun onAlbumSelected(
                        id: Int,
                        name: String,
                        dialog: LiveAlbumDialog
                    ) {
                        KLog.debug("albumId = $id")
                        albumId = id
                        tvPartitionName.text = name
                        //更新数据
                        mainPhotoView?.onAlbumSelected(id, name)
                        uploadedPhotoView?.onAlbumSelected(id, name)
                        localPhotoView?.onAlbumSelected(id, name)
                        successPhotoView?.onAlbumSelected(id, name)
                        failedPhotoView?.onAlbumSelected(id, name)
                        dialog.dismiss()
                    }
                })
        } else if (fileType == FileType.VIDEO) {
            LiveUploadUtils.showVideoPartitionDialog(
                this,
                liveId,
                albumId,
                object : VideoPartitionDialog.OnAlbumSelectedListener {
                    override fun onAlbumSelected(id: Int, name: String, dialog: VideoPartitionDialog) {
                        tvPartitionName.text = name
                        albumId = id
                        KLog.debug("albumId = $id")
                        //更新数据
                        mainPhotoView?.onAlbumSelected(id, name)
                        uploadedPhotoView?.onAlbumSelected(id, name)
                        localPhotoView?.onAlbumSelected(id, name)
                        successPhotoView?.onAlbumSelected(id, name)
                        failedPhotoView?.onAlbumSelected(id, name)
                        dialog.dismiss()
                    }

                })
        }
    }

    /**
     * Assigns the shared pipeline and points it at this screen: lifecycle owner, live id, upload
     * type and file type. It also clears the cached photo list and the cache directory at
     * filePathCache. The previous listener is removed before a new one is added, so repeated calls
     * do not register duplicate listeners.
     */
    fun startUpload(filePathCache: String, mUploadType: UploadType) {
        mCameraManager = UploadPipeline.getInstance3().apply {
            setLifecycleOwner(this@BaseUploadActivity)
            setLiveId(this@BaseUploadActivity.liveId)
            setUploadType(mUploadType)
            setFileType(this@BaseUploadActivity.fileType)
            setSkipWaitingPhotos(false)
            clearCachedPhotoList()
            clearCacheDir(this@BaseUploadActivity, filePathCache)
            this@BaseUploadActivity.uploadListener?.let { removeUploadListener(it) }
            this@BaseUploadActivity.uploadListener = object : UploadPhotoListener {
                // Upload start is handled by calling onRefreshUploadState directly, not through
                // EventBus.
                override fun onUploadStarted(photo: UploadPhoto) {
                    onRefreshUploadState(UploadStateEvent(photo))
                }

                override fun onUploadFinished(photo: UploadPhoto) {
                    handlePhotoResult(photo)
                }
            }
            addUploadListener(this@BaseUploadActivity.uploadListener!!)
        }
    }

    /**
     * Photos with no live id (<= 0) take this screen's live and album when the screen has one. For
     * the current live, success goes to the success view and failure to the failed view, and main
     * and uploaded are updated only in that view's completion callback. Photos that are neither
     * successful nor failed are ignored. Photos from another live skip both lists and only update
     * main and uploaded.
     */
    fun handlePhotoResult(photo: UploadPhoto) {
        // 同步图片所属活动与分区
        if (photo.liveId <= 0) {
            if (liveId > 0) {
                photo.setLiveAlbumId(liveId, albumId)
            }
        }
        if (photo.liveId == liveId) {
            if (photo.isUploadSuccess) {
                successPhotoView?.uploadPhoto(photo, object : PhotoSizeListener {
                    override fun onComplete() {
                        mainPhotoView?.onPhotoChanged(photo)
                        uploadedPhotoView?.onPhotoAdded(photo)
                    }
                })
            } else if (UploadStatus.isFailed(photo.photoState)) {
                KLog.debug("上传失败")
                failedPhotoView?.uploadPhoto(photo, object : PhotoSizeListener {
                    override fun onComplete() {
                        KLog.debug("上传失败")
                        mainPhotoView?.onPhotoChanged(photo)
                        uploadedPhotoView?.onPhotoAdded(photo)
                    }
                })
            }
        } else {
            KLog.debug(
                "操作结果(上传成功、上传失败): " + photo.imageName + ", photoState = " + photo.photoState
                        + ", getType = " + fileType.type + ", mLiveId = " + liveId
                        + ", photo.liveId = " + photo.liveId
            )
            mainPhotoView?.onPhotoChanged(photo)
            uploadedPhotoView?.onPhotoAdded(photo)
        }
    }

    /**
     * 显示清空记录对话框
     */
    fun showClearRecordDialog(des: String) {
        // des is placed into the message text. Confirming clears only the success list's local
        // records, then refreshes the counts.
        DialogHelper.showConfirmCancelDialog(this,
            "确认清空已上传记录",
            "本操作只会清空本地记录，不会删除已上传的" + des + "。",
            object : MessageDialog.ButtonListener {
                override fun onConfirm(dialog: BaseCenterDialog) {
                    successPhotoView?.clearAllPhotos(object : PhotoSizeListener {
                        override fun onComplete() {
                            KLog.debug("已上传列表清空所有照片")
                            updatePhotoNum()
                        }
                    })

                }
            })
    }

    /**
     * 通过 handler 查找 UploadPhoto 对象，先查正在处理的照片，找不到再从最近照片列表查找。
     */
    fun findPhotoByHandler(handler: Int): UploadPhoto? {
        // Time-item rows are skipped in the fallback search; it returns null when neither source
        // has the handler or the recent list is null.
        val fromMap = mCameraManager.getPhotoInfo(handler)
        if (fromMap != null) return fromMap
        return mCameraManager.getRecentPhotoList()?.firstOrNull { !it.isTimeItem && it.handler == handler }
    }

    /**
     * 显示上传菜单
     * @param uploadType 上传类型
     */
    fun showUploadMenu(uploadType: UploadType) {
        // Image/RAW menus need a connection. hasSelected is true only for FTP or SDCARD uploads
        // with at least one main-list selection, and a null main view counts as zero. Video opens
        // the OTG menu without a network check.
        if (mCameraManager.isImageOrRawFileType) {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showTextToast("网络连接不可用，请检查网络设置！")
                return
            }

            val hasSelected =
                (uploadType == UploadType.FTP || uploadType == UploadType.SDCARD) && (mainPhotoView?.getSelectedCount() ?: 0) > 0
            UploadPhotoMenuCommonDialog.show(
                supportFragmentManager,
                uploadType,
                hasSelected,
                this
            )
        } else {
            UploadVideoMenuOtgDialog.show(
                supportFragmentManager,
                this
            )
        }
    }

    /**
     * Runs on the UI thread. The warning dialog appears on every call while free storage divided
     * by ImageCompressor.DEFAULT_MAX_FILE_SIZE is below 50. The storage text turns red when the
     * formatted value contains "MB".
     */
    fun updateStorageText(tvStorage: TextView) {

        runOnUiThread {
            if (StorageUtils.getFreeStorage() / ImageCompressor.DEFAULT_MAX_FILE_SIZE < 50) {
                DialogHelper.showLeftButtonDialog(
                    this,
                    "温馨提示",
                    "手机内存已不足50M，请清理手机内存！以免影响照片上传！",
                    "确定",
                    object : MessageDialog.ButtonListener {
                        override fun onConfirm(dialog: BaseCenterDialog) {
                        }

                    })
            }
            val storage = StorageUtils.getFormattedAvailableStorage()
            tvStorage.setTextColor(
                ContextCompat.getColor(this, if (storage.contains("MB")) R.color.color_FC423B else R.color.color_39C773)
            )
            tvStorage.text = storage
        }
    }


    /**
     * delCount is only logged; the main view gets a change with a null photo, and the counts are
     * refreshed.
     */
    override fun onCountChanged(delCount: Int) {
        //数量变化
        KLog.debug("失败列表批量删除数据 delCount = $delCount")
        mainPhotoView?.onPhotoChanged(null)
        updatePhotoNum()
    }

    override fun isEventBusEnabled(): Boolean {
        return !super.isEventBusEnabled()
    }

    /**
     * After the base teardown it stops the service if one was started, then sets the pipeline to
     * UploadType.NONE and live id 0 and detaches this screen's listener. mCameraManager must
     * already be assigned, or this throws.
     */
    override fun onDestroy() {
        super.onDestroy()
        uploadServiceIntent?.let { stopService(it) }
        mCameraManager.apply {
            setUploadType(UploadType.NONE)
            setLiveId(0)
            this@BaseUploadActivity.uploadListener?.let { removeUploadListener(it) }
        }
        uploadListener = null
    }

    /**
     * 应用设置变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplyEditParamsChanged(event: ApplyEditParamsChangedEvent) {
        PhotoProcessEntry.refreshStatus(binding.root, aiDetectSwitch)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAiSetBeanEvent(bean: AiSetBean) {
        aiDetectSwitch = bean.aiDetectSwitch
        PhotoProcessEntry.refreshStatus(binding.root, bean.aiDetectSwitch)
    }

    /**
     * 批量应用后入队（readyPhotos + downloadPhotos）到上传队列和修图管线。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBatchApplyEnqueue(event: BatchApplyEnqueueEvent) {
        val tAllStart = System.currentTimeMillis()
        // Ready photos come first and download photos after them, in their original order; for
        // example, 2 ready and 3 download photos give a batch of 5 and a toast reporting 5.
        val readyPhotos = event.localReadyPhotos
        val downloadPhotos = event.needDownloadPhotos
        val allPhotos: MutableList<UploadPhoto> =
            ArrayList(readyPhotos.size + downloadPhotos.size)
        allPhotos.addAll(readyPhotos)
        allPhotos.addAll(downloadPhotos)
        KLog.debug(
            "BatchApplyDbg", "Base.1.recv size=" + allPhotos.size +
                    " local=" + readyPhotos.size + " download=" + downloadPhotos.size +
                    " editQ=" + mCameraManager.retryQueueSize +
                    " compressQ=" + mCameraManager.preparedQueueSize +
                    " thread=" + Thread.currentThread().name
        )
        // An empty batch returns before any photo, pipeline map or view is touched.
        if (allPhotos.isEmpty()) return

        val t1 = System.currentTimeMillis()
        // Each photo gets this screen's live and album, loses its locked handle, is set to state 3
        // and is stored in the pipeline by name. All of this happens before PhotoEditPipeline sees
        // the batch.
        for (photo in allPhotos) {
            photo.setLiveAlbumId(liveId, albumId)
            mCameraManager.removeLockedHandle(photo.getHandler());
            photo.setPhotoState(3)
            mCameraManager.putPhotoByName(photo)
        }
        KLog.debug(
            "BatchApplyDbg", "Base.2.stateMaps done n=" + allPhotos.size +
                    " ms=" + (System.currentTimeMillis() - t1)
        )

        val t2 = System.currentTimeMillis()
        // 统一批量入队
        PhotoEditPipeline.enqueueBatch(allPhotos)
        KLog.debug(
            "BatchApplyDbg", "Base.3.pipeline done n=" + allPhotos.size +
                    " ms=" + (System.currentTimeMillis() - t2) +
                    " editQ=" + mCameraManager.retryQueueSize +
                    " compressQ=" + mCameraManager.preparedQueueSize
        )

        val t3 = System.currentTimeMillis()
        // The list views are updated only after the batch is queued; the timestamps serve only the
        // debug log.
        onPhotosLoaded(allPhotos, PageState.UPLOADING)
        KLog.debug(
            "BatchApplyDbg", "Base.4.uiComplete ms=" + (System.currentTimeMillis() - t3) +
                    " totalMs=" + (System.currentTimeMillis() - tAllStart)
        )
        showToast("已加入修图/上传队列 " + allPhotos.size + " 张")
    }

    /**
     * 照片编辑完成后的事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhotoEdited(event: PhotoEditedEvent) {
        // Forwards to photoAdapter, which is created on this first call.
        photoAdapter.onPhotoEdited(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshUploadState(event: UploadStateEvent) {
        // State 4 redraws the photo in main and uploaded; states -1, 6 and 8 redraw it in main and
        // add it to uploaded; other states are ignored. Reached from the pipeline's
        // onUploadStarted and from EventBus.
        when (event.photoState) {
            4 -> {
                mainPhotoView?.onPhotoChanged(event.photo)
                uploadedPhotoView?.onPhotoChanged(event.photo)
            }

            -1, 6, 8 -> {
                mainPhotoView?.onPhotoChanged(event.photo)
                uploadedPhotoView?.onPhotoAdded(event.photo)
            }
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhotoPreviewEvent(event: LookBigPhotoUploadEvent) {
        // Branches are checked in order: a withdrawal on the success page retries the photo in the
        // success view; a one-key upload on the success or failed page cancels it in that view;
        // any other withdrawal depends on the photo state; any other event queues the photo for
        // editing and upload.
        val photo = event.photo
        if (event.isWithdrawnPhoto && event.getPhotoState() === PageState.UPLOAD_SUCCESS) {
            KLog.debug("已上传列表查看大图撤回：" + photo.imageName)
            successPhotoView?.retryPhoto(photo, object : PhotoSizeListener {
                override fun onComplete() {
                    updatePhotoNum()
                }
            })
        } else if (event.isOneKeyUpload && event.getPhotoState() === PageState.UPLOAD_SUCCESS) {
            //一键上传查看大图要删除照片
            KLog.debug("已上传列表查看大图界面删除此照片：" + photo.imageName)
            successPhotoView?.cancelPhoto(photo, object : PhotoSizeListener {
                override fun onComplete() {
                    KLog.debug("已上传列表查看大图界面删除此照片：" + event.imageName)
                    updatePhotoNum()
                }

            })
        } else if (event.isOneKeyUpload && event.getPhotoState() === PageState.UPLOAD_FAILED) {
            //一键上传查看大图要删除照片
            KLog.debug("失败列表查看大图界面删除此照片：" + photo.imageName)
            failedPhotoView?.cancelPhoto(photo, object : PhotoSizeListener {
                override fun onComplete() {
                    KLog.debug("失败列表查看大图界面删除此照片：" + photo.imageName)
                    updatePhotoNum()
                }

            })
        } else {
            if (event.isWithdrawnPhoto) {
                KLog.debug("撤回照片, " + photo.imageName+" state="+photo.photoState)
                when (photo.photoState) {
                    -1, 5, 6 -> {
                        onPhotoDeleted(photo)
                        EventBus.getDefault().post(UploadStateEvent(photo))
                    }
                    else -> {
                        onPhotoRemoved(photo)
                    }
                }
            } else {
                KLog.debug("查看大图上传照片" + ": " + photo.imageName)
                // 查看大图上传，走修图流程
                photo.setLiveAlbumId(liveId, albumId)
                // The photo is re-tagged with this screen's live and album before it is queued,
                // then moved back into the queue lists.
                PhotoEditPipeline.enqueue(photo)
                onPhotoStateChanged(photo, PageState.UPLOADING)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStorageWarnEvent(model: StorageWarnEvent) {
        // Only warnings for this live count; main and local are set to warn, and nothing in this
        // class clears the warning.
        if (model.liveId == liveId) {
            mainPhotoView?.onStorageWarning(true)
            localPhotoView?.onStorageWarning(true)
        }
    }

}
