/*
 * Runs the local-upload screen for one live album, with the uploading, uploaded and failed items
 * on three pager pages. launch() packs the live, album, VIP and file-type values into the intent.
 * initData() then starts the upload service and the local upload, builds the pages and binds
 * CameraService. The page objects are kept in uploadedPhotoView, successPhotoView and
 * failedPhotoView, and later callbacks and clicks go through them. Most other overrides are
 * callbacks from BaseUploadActivity that refresh header text such as speed, counts, compress size
 * and storage, or that toggle buttons for the selected tab.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.IBinder
import android.view.View
import androidx.fragment.app.Fragment
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityLocalUploadV2Binding
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPipeline
import com.lorrolio.uphoto.ui.adapter.LargeFragmentsPagerAdapter
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.fragment.work.upload.LocalUploadFailedV2Fragment
import com.lorrolio.uphoto.ui.fragment.work.upload.LocalUploadSuccessV2Fragment
import com.lorrolio.uphoto.ui.fragment.work.upload.LocalUploadingV2Fragment
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.been.ImageCompressSizeBean
import com.lorrolio.uphoto.upload.been.UploadModeBean
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.been.VideoCompressSizeBean
import com.lorrolio.uphoto.upload.enums.CompressSize
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.AppStatReporter
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.LiveUploadUtils
import com.lorrolio.uphoto.utils.ViewUtils
import bean.VideoQualityBean

class LocalUploadV2Activity : BaseUploadActivity<ActivityLocalUploadV2Binding>() {

    companion object {
        private const val GONE_VISIBILITY = View.GONE

        /**
         * Label of tvEdit while the failed page is not in batch mode; onClick compares the current
         * label against it to decide which way to toggle.
         */
        const val editModeOnLabel = "批量操作"
        /**
         * Label of tvEdit while batch mode is on; a click with this label restores
         * editModeOnLabel.
         */
        const val editModeOffLabel = "取消"

        fun launch(
            context: Context,
            liveBean: LiveBean,
            albumId: Int,
            albumName: String,
            isVip: Boolean,
            fileType: FileType
        ) {
            val intent = Intent(context, LocalUploadV2Activity::class.java)
            // The extras are stored under these string keys, and fileType is stored as its type
            // value rather than the enum itself.
            intent.putExtra("liveId", liveBean.id)
            intent.putExtra("liveName", liveBean.title)
            intent.putExtra("userId", liveBean.userId)
            intent.putExtra("albumId", albumId)
            intent.putExtra("albumName", albumName)
            intent.putExtra("isVip", isVip)
            intent.putExtra("fileType", fileType.type)
            // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
            // context such as an application or service context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Builds the three pages in the fixed order uploading, success, failed, so pager positions 0,
     * 1 and 2 match the selectedIndex cases in refreshPhotoList and onClick. Each page is also
     * stored in its matching view field, and later count updates and clicks go through those
     * fields.
     */
    private fun addUploadFragments(albumName: String) {
        val fragments = mutableListOf<Fragment>()
        val uploadingFragment = LocalUploadingV2Fragment.newInstance(liveId, albumId, isVip, userId, fileType.type, this)
        fragments.add(uploadingFragment)
        uploadedPhotoView = uploadingFragment

        val successFragment = LocalUploadSuccessV2Fragment.newInstance(liveId, albumId, albumName, userId, fileType.type, this)
        fragments.add(successFragment)
        successPhotoView = successFragment

        val failedFragment = LocalUploadFailedV2Fragment.newInstance(liveId, albumId, albumName, fileType.type, this)
        fragments.add(failedFragment)
        failedPhotoView = failedFragment

        with(binding.mViewpager) {
            // With three pages the limit is 3, so no page is destroyed when switching tabs and the
            // stored fragment references stay attached.
            offscreenPageLimit = fragments.size
            adapter = LargeFragmentsPagerAdapter(supportFragmentManager, fragments, false)
        }
    }

    override fun getTitleBarView(): View = binding.mTitleBar

    @SuppressLint("DefaultLocale", "SetTextI18n")
    override fun onSpeedChanged(downloadSpeed: Double, uploadSpeed: Double) {
        updateNetSpeedText(downloadSpeed, uploadSpeed, binding.tvNetSpeed)
    }

    @SuppressLint("DefaultLocale", "SetTextI18n")
    override fun updatePhotoNumText() {
        // Each page reports its own count, and the three counts are written into the header boxes
        // below.
        val uploadingNum = uploadedPhotoView?.getSelectedCount().toString()
        val successNum = successPhotoView?.getSelectedCount().toString()
        val failedNum = failedPhotoView?.getSelectedCount().toString()
        with(binding) {
            tvUploadingNum.text = "$uploadingNum\n上传中"
            tvUploadSuccessNum.text = "$successNum\n已上传"
            tvUploadFailedNum.text = failedNum
            updateStorageText(tvStorage)
        }
    }

    /**
     * Registers the photo's handle with cameraManager and queues it in PhotoEditPipeline before
     * the base class handles the upload.
     */
    override fun onPhotoUploaded(photo: UploadPhoto, mPageState: PageState) {
        KLog.debug("onAddPhotoCompressQueue photo = ${photo.imageName}")
        cameraManager.addPendingUploadHandle(photo.handler)
        PhotoEditPipeline.enqueue(photo)
        super.onPhotoUploaded(photo, mPageState)
    }

    override fun onPhotoRemoved(photo: UploadPhoto) {
        uploadedPhotoView?.onPhotoRemoved(photo)
    }

    private var cameraConnection: ServiceConnection? = null
    /**
     * Set only inside onServiceConnected, so it stays null until the bind completes
     * asynchronously.
     */
    private var cameraBinder: CameraService.ServiceBinder? = null

    fun createCameraConnection(): ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            KLog.info("onServiceConnected")
            cameraBinder = service as CameraService.ServiceBinder
        }

        override fun onServiceDisconnected(name: ComponentName) {
            KLog.debug("onServiceDisconnected")
        }
    }

    /**
     * Keeps the connection in cameraConnection so onDestroy can unbind it; BIND_AUTO_CREATE starts
     * CameraService if it is not running.
     */
    fun bindCameraService() {
        cameraConnection = createCameraConnection()
        val intent = Intent(this, CameraService::class.java)
        bindService(intent, cameraConnection!!, Context.BIND_AUTO_CREATE)
    }

    /**
     * 确认清空上传状态
     */
    private fun confirmClearUploadState(fileDes: String) {
       // Clearing is refused with a toast while cameraManager reports any active work, so state is
       // never cleared under a running upload.
       if( cameraManager.hasAnyActiveWork()){
           showToast("图片上传中，请稍后操作")
           return
       }
        DialogHelper
            .showConfirmDialog(this,
                "确认清空上传状态",
                "本操作只会清空本直播间${fileDes}上传状态，不会删除已上传的${fileDes}。",
                object : MessageDialog.ButtonListener {
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        // Only the uploading page is cleared on confirm; the success and failed
                        // pages are left untouched.
                        uploadedPhotoView?.onClear()
                        showToast("已清空上传状态")
                    }
                })
    }

    @SuppressLint("SetTextI18n")
    override fun onVideoCompressSelected(sizeBean: VideoCompressSizeBean, qualityBean: VideoQualityBean) {
        binding.tvSize.text =
            "${sizeBean.compressSize.title}/${qualityBean.videoQualityValue.title}"
    }

    override fun onSettingsConfirmed(
        beforeCompressSize: CompressSize,
        compressSizeBean: ImageCompressSizeBean,
        isChangeUploadPhotoSetting: Boolean,
        uploadModeBean: UploadModeBean
    ) {
        // Only the RAW compress size selects FileType.RAW, and every other size selects IMAGE, so
        // this path never sets VIDEO. For example, choosing RAW makes both the page and fileType
        // RAW.
        val isRAW = compressSizeBean.compressSize == CompressSize.RAW
        uploadedPhotoView?.onFileTypeChanged(if (isRAW) FileType.RAW else FileType.IMAGE)
        // The uploading page is told about the new type before the activity's own fileType field
        // is updated.
        fileType = if (isRAW) FileType.RAW else FileType.IMAGE

        binding.tvSize.text = compressSizeBean.compressSize.title.toString()
    }

    /**
     * 上传照片按照方式上报
     */
    private fun trackUploadType() {
        // Only VIDEO is reported as a video upload; RAW counts as photos.
        AppStatReporter.fetchUserInfoThenTrack(
            this,
            if (fileType == FileType.VIDEO) "UP_VIDEO" else "UP_PHOTO"
        )
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // The order matters: the upload service is started before startUpload, and the pages are
        // added before setupTabLayout links the tab layout to the pager that now has an adapter.
        super.initData()

        binding.tvTitle.text = liveName
        binding.tvPartitionName.text = albumName
        ViewUtils.requestFocusable(binding.tvTitle)
        // Shows the device summary joined to the live id by an underscore; for example, live id 12
        // gives the summary followed by "_12".
        binding.tvPhone.text = "${DeviceUtils.getDeviceSummary()}_${liveId}"

        startUploadService()
        // The pattern and UploadType.LOCAL are passed to the base class, which decides how they
        // are used.
        startUpload("img_%d_%d/%s/local", UploadType.LOCAL)

        applyCompressSize(false, binding.tvSize)

        addUploadFragments(albumName)
        setupTabLayout(binding.mDslTabLayout, binding.mViewpager)

        bindCameraService()
        trackUploadType()
        updateStorageText(binding.tvStorage)

        // The short-video check runs only when the screen was opened for VIDEO.
        if (fileType == FileType.VIDEO) {
            LiveUploadUtils.checkShortVideoUpload(this, liveId)
        }
    }

    override fun onInitData() {
        // Both bindings are assigned before super.onInitData() runs, so they are set by the time
        // the base method executes.
        networkBinding = binding.networkView
        spaceBinding = binding.spaceView

        super.onInitData()

        binding.mTitleBar.setOnTitleBarListener(this)
    }

    override fun refreshPhotoList() {
        // Any selectedIndex other than 0, 1 or 2 leaves the buttons unchanged.
        when (selectedIndex) {
            0 -> {
                if (binding.tvClear.visibility == View.VISIBLE) {
                    binding.tvClear.visibility = GONE_VISIBILITY
                }
                if (binding.tvEdit.visibility == View.VISIBLE) {
                    binding.tvEdit.visibility = GONE_VISIBILITY
                }

                // The view-switch icon is fully opaque and clickable only on the uploading page;
                // pages 1 and 2 dim it to 0.3 and disable it.
                binding.ivChangeView.alpha = 1.0f
                binding.ivChangeView.isClickable = true
            }

            1 -> {
                // The Elvis operator binds tighter than the comparison, so a null success page
                // counts as 0 and hides the clear button.
                binding.tvClear.visibility =
                    if (successPhotoView?.getSelectedCount() ?: 0 > 0) View.VISIBLE else GONE_VISIBILITY
                if (binding.tvEdit.visibility == View.VISIBLE) {
                    binding.tvEdit.visibility = GONE_VISIBILITY
                }

                binding.ivChangeView.alpha = 0.3f
                binding.ivChangeView.isClickable = false
            }

            2 -> {
                if (binding.tvClear.visibility == View.VISIBLE) {
                    binding.tvClear.visibility = GONE_VISIBILITY
                }
                // The edit button appears only when the failed page reports at least one item,
                // with a null page counted as 0.
                binding.tvEdit.visibility =
                    if (failedPhotoView?.getSelectedCount() ?: 0 > 0) View.VISIBLE else GONE_VISIBILITY

                binding.ivChangeView.alpha = 0.3f
                binding.ivChangeView.isClickable = false
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tvClear -> {
                // Only VIDEO is described as video in the dialog text; RAW counts as photos.
                val fileDes = if (fileType == FileType.VIDEO) "视频" else "照片"
                // On the uploading page clearing means resetting upload state; on the other pages
                // it opens showClearRecordDialog.
                when (selectedIndex) {
                    0 -> confirmClearUploadState(fileDes)
                    else -> showClearRecordDialog(fileDes)
                }
            }

            R.id.tvEdit -> {
                // The button's current text serves as the mode state: with the on-label it
                // switches to the off-label and calls onFinish, otherwise it restores the on-label
                // and calls onCancel2.
                if (editModeOnLabel == binding.tvEdit.text.toString()) {
                    binding.tvEdit.text = editModeOffLabel
                    failedPhotoView?.onFinish()
                } else {
                    binding.tvEdit.text = editModeOnLabel
                    failedPhotoView?.onCancel2()
                }
            }

            R.id.ivChangeView -> showViewListPopup(binding.ivChangeView)

            R.id.tvPartitionName -> showPartitionDialog(binding.tvPartitionName)
            R.id.tvSize -> showUploadMenu(UploadType.LOCAL)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // 锁定竖屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds only if bindCameraService created a connection.
        cameraConnection?.let {
            unbindService(it)
        }
    }

}
