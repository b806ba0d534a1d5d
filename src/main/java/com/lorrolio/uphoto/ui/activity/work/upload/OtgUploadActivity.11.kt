package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.hjq.shape.builder.ShapeDrawableBuilder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityOtgUploadBinding
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.work.CameraErrorActivity
import com.lorrolio.uphoto.ui.dialog.CardMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadPhotoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.UploadVideoMenuOtgDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.CameraService.ServiceBinder
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.event.ReadCameraPhotoEvent
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppPreferences
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.VibrationHelper
import app.upload.UploadPipeline
import app.upload.callback.PhotoPageView
import app.upload.callback.PhotoSizeListener
import app.upload.callback.ShareResultListener
import app.upload.callback.UploadCallback
import titlebar.TitleBarListener
import app.media.ActivityTracker
import app.media.Debouncer
import app.ext.ViewUtils
import ext.getColorCompat
import helper.UploadHelper
import java.util.LinkedHashSet

/**
 * Shows photos read from a camera over OTG and keeps the upload buttons, read progress and
 * connection label in step with camera events.
 */
@SuppressLint("SetTextI18n")
@StabilityInferred(parameters = 0)
class OtgUploadActivity : BaseActivity<ActivityOtgUploadBinding>(), PhotoPageView, CardMenuOtgDialog.CardSelectListener, UploadVideoMenuOtgDialog.ConfirmListener, UploadPhotoMenuOtgDialog.OnSelectedListener, ShareResultListener, TitleBarListener {
    //同一次断连是否已提醒过
    private var exitConfirmed = false
    var serviceIntent: Intent? = null
    //读取照片进度
    var pageIndex = 0
    //USB断连弹窗
    private var currentDialog: BaseCenterDialog? = null
    //全部和已布控页面
    var allList: UploadCallback? = null
    var albumPageView: UploadCallback? = null

    var uploadHelper: UploadHelper? = null

    //挂载的服务
    var cameraService: ServiceBinder? = null
    //服务实例
    private lateinit var cameraManager: UploadPipeline

    var connectState = 0

    /**
     * 照片是否已全部读取
     */
    private var isLoadAllPhotos = false

    /**
     * 读取进度到 100% 后是否已处理过
     */
    var isAutoUpload = false

    var uploadingCount = -1

    private var lastSelectedIndex = -1

    /**
     * 收到全部照片句柄已读取的通知后更新页面状态
     */
    fun onAllPhotoHandlesLoaded(event: ReadCameraPhotoEvent) {
        KLog.warn("收到读取到全部照片句柄的通知 event.state:" + event.state + ", isLoadAllPhotos = "
                        + isLoadAllPhotos + ", isAutoUploadForMtpCamera = "
                        + cameraManager.shouldUseOriginalOnly())

        observeProgress()

        // A fresh handle list re-arms the one-time 100% handling and clears the last selection.
        isAutoUpload = false
        lastSelectedIndex = -1
        KLog.debug("读取到全部照片句柄 cameraHandlersListSize = " + cameraManager.getPendingHandleCount())

        updateCameraPhotosNum(cameraManager.getPendingHandleCount())

        //2、只有句柄中的照片都被获取到了才能触发按钮
        var count = 0
        val handlers = cameraManager.getPendingHandleQueue()
        // A handle counts only once its photo info is cached. An empty queue gives 0 == 0, so it
        // counts as fully read.
        count = handlers.count { cameraManager.containsPhotoInfo(it) }
        if (count == cameraManager.getPendingHandleCount()) {
            KLog.info("已读取到读取到全部照片信息 isAutoUploadForMtpCamera = " + cameraManager.shouldUseOriginalOnly())
            // 隐藏读取进度
            binding.llProgressBar.visibility = View.GONE
            // When only originals are to be used, the buttons stay disabled and isLoadAllPhotos
            // stays false even with every handle read.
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
                    // This runs after clearPhotos completes, so it comes after the resume decision
                    // above. If photos are not all loaded, one-click is switched off.
                    if (!isLoadAllPhotos) {
                        cameraManager.setOneClickUploading(false)
                    }
                }
            })
            it.setQuestionView(showQuestion = false, cameraConnected = true)
        }

        KLog.debug("setCameraModelAndState(false)")
        // This refreshes the connection label without any disconnect dialog.
        setCameraModelAndState(false)
    }

    /**
     * 接收照片读取进度
     */
    fun onPhotoReadComplete(event: ReadCameraPhotoEvent) {
        pageIndex = cameraManager.getProgressPercent()
        binding.mProgressBar.progress = pageIndex
        binding.tvProgress.text = pageIndex.toString() + "%"
        val endTimes = System.currentTimeMillis()
        // This uses integer division and truncates. For example, 12,999 ms since
        // getExpireOverrideMillis() logs as 12s.
        val elapsedSeconds = (endTimes - cameraManager.getExpireOverrideMillis()) / 1000
        KLog.info(
            "收到照片信息读取完成通知: ${event.state}, cameraHandlersListSize = ${cameraManager.getPendingHandleCount()},photosSize = ${cameraManager.getPhotoListSize()},readProgress = $pageIndex(耗时${elapsedSeconds}s)"
        )
        // isAutoUpload lets the 100% work run once per handle reload, since it is reset when
        // handles arrive. Hiding the bar and the cancels below still run on every call at 100% or
        // more.
        if (pageIndex >= 100) {
            // 防止重复加载
            if (!isAutoUpload) {
                isAutoUpload = true
                //刷新已全部页面的缓存照片列表
                allList?.onRefresh()
                if (!cameraManager.shouldUseOriginalOnly() && !TextUtils.isEmpty(cameraManager.getCameraDisplayName())) {
                    isLoadAllPhotos = true
                    // Here only connectState 0 enables the buttons, while the handles path also
                    // accepts 1.
                    if (connectState == 0) {
                        updateUploadButtons(true)
                    }
                } else {
                    isLoadAllPhotos = false
                    updateUploadButtons(false)
                }

                //刷新已布控页面
                albumPageView?.onUploadStopped(showQuestion = false)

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
        // The bar is shown again only above 0%, so a 0% report leaves a hidden bar hidden.
        if (binding.llProgressBar.visibility == View.GONE && pageIndex > 0) {
            binding.llProgressBar.visibility = View.VISIBLE
        }
        //刷新在读取中各自的状态
        allList?.onRefresh()
        albumPageView?.onUploadStopped(showQuestion = false)
        if (cameraManager.isMirrorlessCamera()) {
            // Mirrorless cameras get a cache pass scheduled 10000 ms out while reading. At 100%
            // the "cachePhoto" task is cancelled.
            scheduleCachePhoto(10000)
        }
    }



    /**
     * 根据相机连接状态更新页面
     */
    @SuppressLint("MissingPermission", "SetTextI18n")
    fun setCameraModelAndState(isShowDialog: Boolean, isUsbDisconnect: Boolean = false) {
        val cameraName = cameraManager.getCameraDisplayName()
        // An empty display name is treated as no camera connected.
        if (TextUtils.isEmpty(cameraName)) {
            if (!isUsbDisconnect) {
                isLoadAllPhotos = false
                updateUploadButtons(false)
            } else {
                // On a USB drop the buttons stay enabled only when connectState is 0 or 1 and
                // original files are preferred. Otherwise they are left unchanged rather than
                // disabled.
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

            ViewUtils.setDrawableRes(binding.tvCameraState, R.drawable.icon_camera_error)
            binding.tvCameraState.setText("相机未连接")
            ViewUtils.setTextColorRes(binding.tvCameraState, R.color.color_EF4444)
            // 如果需要弹窗
            if (isShowDialog) {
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
                            // The camera-error prompt is skipped while the USB-disconnect dialog
                            // is on screen, so the two never stack.
                            val dialog: Dialog? = currentDialog
                            if (dialog != null && dialog.isShowing) {
                                KLog.debug("USB断连弹窗已展示，跳过相机连接异常弹窗")
                            } else {
                                val brand: CameraBrand = cameraManager.cameraBrand
                                if (brand === CameraBrand.FUJIFILM) {
                                    KLog.debug("富士相机断开连接异常提醒")
                                    DialogHelper.showCameraErrorMessage(this)
                                } else {
                                    KLog.debug("其他相机断开连接异常提醒")
                                    //弹窗提醒
                                    DialogHelper.showDeleteDialog(this)
                                }
                            }
                        }
                    }
                    allList?.setQuestionView(true, false)
                    // The brand is read for the alert above before it is reset here, so this order
                    // must hold.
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
            drawable.setSolidColor(getColorCompat(this, R.color.color_E3FFE9))
            drawable.setStrokeColor(getColorCompat(this, R.color.color_D4FFD6))
            drawable.intoBackground()

            //相机已连接：显示
            ViewUtils.setTextColorRes(binding.tvCameraState, R.color.color_33B84E)
            ViewUtils.setDrawableRes(binding.tvCameraState, R.drawable.icon_camera_connect_otg)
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
     * LinkedHashSet keeps handles in insertion order and drops duplicate handles.
     */
    data class ConnectedOneClickPartition(
        val waitUpload: List<UploadPhoto>,
        val downloadHandlers: LinkedHashSet<Int>,
        val trackingHandlers: LinkedHashSet<Int>
    )

    companion object{
        // 取消文案
        const val CANCEL_TEXT: String = "取消"

        // 批量操作文案
        const val BATCH_LABEL: String = "批量操作"

        fun startActivity(context: Context, liveBean: LiveBean, albumId: Int, albumName: String, isVip: Boolean?, fileType: FileType) {
            val intent = Intent(context, OtgUploadActivity::class.java)
            intent.putExtra("liveId", liveBean.id)
            intent.putExtra("liveName", liveBean.title)
            intent.putExtra("userId", liveBean.userId)
            intent.putExtra("albumId", albumId)
            intent.putExtra("albumName", albumName)
            intent.putExtra("isVip", isVip)
            // The enum travels as its type value, not the enum itself.
            intent.putExtra("fileType", fileType.type)
            if (context !is Activity) {
                // Starting an activity from a non-Activity context needs a new task, or Android
                // refuses the start.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
