/*
 * Runs the SD-card upload screen. On init it starts the upload service, calls startUpload with the
 * original-photo directory and UploadType.SDCARD, builds four pager tabs (all SD files, uploading,
 * succeeded, failed) and binds CameraService. The four fragments are kept in inherited fields.
 * updatePhotoNumText reads each fragment's getSelectedCount into the header counters.
 * refreshPhotoList uses selectedIndex to toggle the clear and edit buttons and the view switcher.
 * Settings callbacks can switch fileType between RAW and IMAGE and pass it to the first two tabs.
 * The service binding made during init is released in onDestroy, and the companion object builds
 * the launch intent.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View
import androidx.fragment.app.Fragment
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivitySdCardUploadBinding
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.ui.adapter.LargeFragmentsPagerAdapter
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.fragment.work.upload.SdCardUploadAllFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.SdCardUploadFailedFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.SdCardUploadSuccessFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.SdCardUploadingFragment
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.been.ImageCompressSizeBean
import com.lorrolio.uphoto.upload.been.UploadModeBean
import com.lorrolio.uphoto.upload.been.VideoCompressSizeBean
import com.lorrolio.uphoto.upload.enums.CompressSize
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppStatReporter
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.LiveUploadUtils
import com.lorrolio.uphoto.utils.PhotoListUtils
import com.lorrolio.uphoto.utils.ViewUtils
import bean.VideoQualityBean
import config.AppPaths

/**
 * SD卡上传页
 */
class SdCardUploadActivity : BaseUploadActivity<ActivitySdCardUploadBinding>() {

    /**
     * Set only inside onServiceConnected, so it stays null until the bind completes.
     */
    private var cameraService: CameraService.ServiceBinder? = null

    /**
     * Kept so onDestroy can unbind this exact connection object; while it is null, onDestroy skips
     * unbinding.
     */
    private var cameraConnection: ServiceConnection? = null

    /** 上一次的上传中数量，用于变化时打印 */
    private var lastUploadingCount: Int = -1

    // ==================== 生命周期 ====================

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // liveName, albumName, liveId, albumId, isVip, userId and fileType used below are
        // inherited fields.
        super.initData()

        // 标题和分区名
        binding.tvTitle.text = liveName
        // Tapping this label opens the partition dialog through onClick.
        binding.tvPartitionName.text = albumName
        ViewUtils.requestFocusable(binding.tvTitle)

        // 设备信息
        binding.tvPhone.text = "${DeviceUtils.getDeviceSummary()}_$liveId"

        // 启动上传服务
        startUploadService()
        // SD 卡原图目录
        startUpload(AppPaths.getOriginalPhotoDir(), UploadType.SDCARD)

        // 设置压缩大小显示
        applyCompressSize(false, binding.tvSize)

        // 初始化 Fragments
        setupFragments(albumName)

        // 设置 Tab 切换
        setupTabLayout(binding.mDslTabLayout, binding.mViewpager)

        // 绑定服务
        bindCameraService()

        // 按文件类型上报页面统计
        AppStatReporter.fetchUserInfoThenTrack(this, if (fileType == FileType.VIDEO) "UP_VIDEO" else "UP_PHOTO")

        // SD 卡剩余空间
        updateStorageText(tvStorage = binding.tvStorage)

        // The short-video upload check runs only when the screen was opened for videos.
        if (fileType == FileType.VIDEO) {
            LiveUploadUtils.checkShortVideoUpload(this, liveId)
        }
    }

    /**
     * Both bindings are assigned before super.onInitData, so they are already set when the base
     * implementation runs.
     */
    override fun onInitData() {
        networkBinding = binding.networkView
        spaceBinding = binding.spaceView
        super.onInitData()
        binding.mTitleBar.setOnTitleBarListener(this)
    }

    override fun getTitleBarView(): View = binding.mTitleBar

    // ==================== 服务绑定 ====================

    private fun bindCameraService() {
        cameraConnection = createServiceConnection()
        val intent = Intent(this, CameraService::class.java)
        // BIND_AUTO_CREATE makes Android create CameraService if it is not running. The connection
        // object is the one stored just above.
        bindService(intent, cameraConnection!!, BIND_AUTO_CREATE)
    }

    private fun createServiceConnection() = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            KLog.info("onServiceConnected")
            // The binder is cast directly, so a binder of any other type would throw
            // ClassCastException here.
            cameraService = service as CameraService.ServiceBinder
        }

        override fun onServiceDisconnected(name: ComponentName) {
            KLog.debug("onServiceDisconnected")
        }
    }

    // ==================== Fragment 初始化 ====================

    private fun setupFragments(albumName: String) {
        // The order of the adds fixes the tab indices: 0 all SD files, 1 uploading, 2 succeeded, 3
        // failed. onClick and refreshPhotoList branch on selectedIndex with these same numbers.
        val fragments = mutableListOf<Fragment>()

        // SD卡文件
        val mainPhotoView = SdCardUploadAllFragment.newInstance(liveId, albumId, isVip, userId, fileType.type, this)
        fragments.add(mainPhotoView)
        this.mainPhotoView = mainPhotoView

        // 上传中文件
        val uploadedPhotoView = SdCardUploadingFragment.newInstance(liveId, albumId, isVip, userId, fileType.type, this)
        fragments.add(uploadedPhotoView)
        this.uploadedPhotoView = uploadedPhotoView

        // 上传成功文件
        val successPhotoView = SdCardUploadSuccessFragment.newInstance(liveId, albumId, albumName, userId, fileType.type, this)
        fragments.add(successPhotoView)
        this.successPhotoView = successPhotoView

        // 上传失败文件
        val failedPhotoView = SdCardUploadFailedFragment.newInstance(liveId, albumId, albumName, fileType.type, this)
        fragments.add(failedPhotoView)
        this.failedPhotoView = failedPhotoView

        // 配置 ViewPager
        binding.mViewpager.run {
            // With the limit equal to the page count (4), the pager keeps every tab's fragment
            // alive off-screen, so all of them can still report counts.
            offscreenPageLimit = fragments.size
            adapter = LargeFragmentsPagerAdapter(supportFragmentManager, fragments, false)
        }
    }

    // ==================== 压缩设置回调 ====================

    override fun onSettingsConfirmed(
        beforeCompressSize: CompressSize,
        compressSizeBean: ImageCompressSizeBean,
        isChangeUploadPhotoSetting: Boolean,
        uploadModeBean: UploadModeBean
    ) {
        // Only CompressSize.RAW counts as RAW; any other size gives FileType.IMAGE, even if
        // fileType was VIDEO before.
        val isShooting = compressSizeBean.compressSize == CompressSize.RAW
        KLog.debug("isChangeUploadPhotoSetting = $isChangeUploadPhotoSetting, isRaw = $isShooting")

        fileType = if (isShooting) FileType.RAW else FileType.IMAGE
        // Only the all-files and uploading tabs are told about the new type; the success and
        // failed tabs keep the type they were created with.
        mainPhotoView?.onFileTypeChanged(fileType)
        uploadedPhotoView?.onFileTypeChanged(fileType)

        // The uploading list is emptied only when the upload photo setting itself changed, not
        // when just the size was confirmed.
        if (isChangeUploadPhotoSetting) {
            uploadedPhotoView?.onEmpty()
        }

        binding.tvSize.text = compressSizeBean.compressSize.title.toString()
    }

    /**
     * Refuses with a toast while cameraManager reports any active work. Otherwise it asks for
     * confirmation, and on confirm only the all-files tab's onClear is called, so uploaded files
     * stay in place.
     */
    private fun confirmClearStatus(fileDes: String) {
        if (cameraManager.hasAnyActiveWork()) {
            toast("图片上传中，请稍后操作")
            return
        }
        DialogHelper.showConfirmDialog(
            this, "确认清空上传状态",
            "本操作只会清空本直播间${fileDes}上传状态，不会删除已上传的${fileDes}。",
            object : MessageDialog.ButtonListener {
                override fun onConfirm(dialog: BaseCenterDialog) {
                    mainPhotoView?.onClear()
                    toast("已清空上传状态")
                }
            }
        )
    }

    // ==================== 点击事件 ====================

    @SuppressLint("SetTextI18n")
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ivChangeView -> showViewListPopup(binding.ivChangeView)
            R.id.tvSize -> showUploadMenu(UploadType.SDCARD)
            R.id.tvClear -> {
                // The wording of the dialogs follows fileType: videos for VIDEO, photos for every
                // other type.
                val fileDes = if (fileType == FileType.VIDEO) "视频" else "照片"
                // Tab 0 clears the per-file upload status. Any other tab shows the clear-record
                // dialog, although refreshPhotoList makes the button visible only on tabs 0 and 2.
                if (selectedIndex == 0) {
                    confirmClearStatus(fileDes)
                } else {
                    showClearRecordDialog(fileDes)
                }
            }
            R.id.tvEdit -> {
                // The button's current text doubles as its state. Showing "批量操作" means batch mode
                // is off, so it switches to "取消" and calls onFinish on the failed tab; any other
                // text reverts the label and calls onCancel2.
                if (BATCH_OPERATION_LABEL == binding.tvEdit.text.toString()) {
                    binding.tvEdit.text = CANCEL_LABEL
                    failedPhotoView?.onFinish()
                } else {
                    binding.tvEdit.text = BATCH_OPERATION_LABEL
                    failedPhotoView?.onCancel2()
                }
            }
            R.id.tvPartitionName -> showPartitionDialog(binding.tvPartitionName)
        }
    }

    // ==================== 回调实现 ====================

    @SuppressLint("DefaultLocale", "SetTextI18n")
    override fun onSpeedChanged(downloadSpeed: Double, uploadSpeed: Double) {
        updateNetSpeedText(downloadSpeed, uploadSpeed, binding.tvNetSpeed)
    }

    @SuppressLint("DefaultLocale", "SetTextI18n")
    override fun updatePhotoNumText() {
        val successCount = successPhotoView?.getSelectedCount()
        val failedCount = failedPhotoView?.getSelectedCount()
        val mainCount = mainPhotoView?.getSelectedCount()
        // Only the uploading count falls back to 0 when its fragment is missing, so the change
        // check below always compares integers.
        val uploadingCount = uploadedPhotoView?.getSelectedCount() ?: 0

        binding.tvSdCardNum.text = "$mainCount\nSD卡"
        binding.tvUploadingNum.text = "$uploadingCount\n上传中"
        binding.tvUploadSuccessNum.text = "$successCount\n已上传"
        binding.tvUploadFailedNum.text = "$failedCount"

        // 上传中数量变化时打印各计数
        if (uploadingCount != lastUploadingCount) {
            KLog.debug(
                "UploadTabDbg",
                "SdCardTab pager=$selectedIndex uploading=$uploadingCount (was $lastUploadingCount) " +
                    "sd=$mainCount success=$successCount failed=$failedCount"
            )
            // 上传中数量归零时重置计数器
            if (uploadingCount == 0) {
                PhotoListUtils.resetMissCounters()
            }
            lastUploadingCount = uploadingCount
        }
        // The storage text is refreshed on every count update, not only when the uploading count
        // changes.
        updateStorageText(tvStorage = binding.tvStorage)
    }

    @SuppressLint("SetTextI18n")
    override fun onVideoCompressSelected(sizeBean: VideoCompressSizeBean, qualityBean: VideoQualityBean) {
        // Shows size and quality together, for example "<size title>/<quality title>", while photo
        // settings show only the size title.
        binding.tvSize.text = "${sizeBean.compressSize.title}/${qualityBean.videoQualityValue.title}"
    }

    @SuppressLint("SetTextI18n")
    override fun refreshPhotoList() {
        // Button layout per tab: 0 shows "清空状态" and hides edit; 1 hides both; 2 shows "清空记录" only
        // if there are succeeded files; 3 shows edit only if there are failed files. The view
        // switcher is dimmed to 0.3 and made unclickable on tabs 2 and 3.
        when (selectedIndex) {
            0 -> {
                binding.tvClear.text = "清空状态"
                if (binding.tvClear.visibility == View.GONE) binding.tvClear.visibility = View.VISIBLE
                if (binding.tvEdit.visibility == View.VISIBLE) binding.tvEdit.visibility = View.GONE

                binding.ivChangeView.run {
                    alpha = 1.0f
                    isClickable = true
                }
            }
            1 -> {
                if (binding.tvClear.visibility == View.VISIBLE) binding.tvClear.visibility = View.GONE
                if (binding.tvEdit.visibility == View.VISIBLE) binding.tvEdit.visibility = View.GONE

                binding.ivChangeView.run {
                    alpha = 1.0f
                    isClickable = true
                }
            }
            2 -> {
                binding.tvClear.text = "清空记录"
                // Visibility is recomputed from the current count every time, so the button
                // disappears once the success list is empty.
                binding.tvClear.visibility =
                    if ((successPhotoView?.getSelectedCount() ?: 0) > 0) View.VISIBLE else View.GONE
                if (binding.tvEdit.visibility == View.VISIBLE) binding.tvEdit.visibility = View.GONE

                binding.ivChangeView.run {
                    alpha = 0.3f
                    isClickable = false
                }
            }
            3 -> {
                if (binding.tvClear.visibility == View.VISIBLE) binding.tvClear.visibility = View.GONE

                // The batch-edit button follows the failed count the same way; with zero failures
                // it is GONE.
                binding.tvEdit.visibility =
                    if ((failedPhotoView?.getSelectedCount() ?: 0) > 0) View.VISIBLE else View.GONE

                binding.ivChangeView.run {
                    alpha = 0.3f
                    isClickable = false
                }
            }
        }
    }

    // ==================== 生命周期 ====================

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding happens only if bindCameraService ran and stored a connection.
        cameraConnection?.let { unbindService(it) }
    }

    // ==================== 静态启动方法 ====================

    companion object Launcher {
        /**
         * These labels are also compared against tvEdit's text in onClick, so changing either one
         * changes how the toggle behaves.
         */
        const val BATCH_OPERATION_LABEL = "批量操作"
        const val CANCEL_LABEL = "取消"

        /**
         * 启动 SD 卡上传页面（通过基本参数）
         */
        fun startWithIds(
            context: Context,
            liveId: Int,
            liveName: String,
            albumId: Int,
            albumName: String,
            isVip: Boolean,
            userId: Int,
            fileType: FileType
        ) {
            // The extra keys must match what the screen reads at init; fileType is passed as its
            // type value, not as the enum.
            val intent = Intent(context, SdCardUploadActivity::class.java).apply {
                putExtra("liveId", liveId)
                putExtra("liveName", liveName)
                putExtra("albumId", albumId)
                putExtra("albumName", albumName)
                putExtra("isVip", isVip)
                putExtra("userId", userId)
                putExtra("fileType", fileType.type)
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // Context that is not an Activity.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }

        /**
         * 启动 SD 卡上传页面（通过 LiveBean）
         */
        fun launch(
            context: Context,
            liveBean: LiveBean,
            albumId: Int,
            albumName: String,
            isVip: Boolean,
            fileType: FileType
        ) {
            // Uses the same extras as startWithIds, but liveId, liveName and userId come from the
            // LiveBean's id, title and userId.
            val intent = Intent(context, SdCardUploadActivity::class.java).apply {
                putExtra("liveId", liveBean.id)
                putExtra("liveName", liveBean.title)
                putExtra("userId", liveBean.userId)
                putExtra("albumId", albumId)
                putExtra("albumName", albumName)
                putExtra("isVip", isVip)
                putExtra("fileType", fileType.type)
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }
}
