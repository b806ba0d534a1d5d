/*
 * Runs a local FTP server that a camera pushes files into, and feeds each received file into the
 * upload flow of the base upload activity. initData prepares the original-photo directory, starts
 * the upload, builds five tab fragments, and then refreshFtpAddress shows the local IPv4 address
 * and starts the server two seconds later. FtpUploadMonitor passes server events to the UI thread:
 * a connect reloads saved photo records into photoContacts, and each received file goes through
 * processFtpFile, which checks the file against fileType and then calls addPhotoToUpload or
 * addErrorPhoto. A background loader and the UI thread share photoContacts, so each access locks
 * on the map. When a network change brings a different IP, the server is restarted.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.NetworkUtils
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityFtpUploadBinding
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.activity.work.edit.PhotoEditPaths
import com.lorrolio.uphoto.ui.adapter.LargeFragmentsPagerAdapter
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.ui.fragment.work.upload.FtpUnUploadPhotoFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.FtpUploadAllPhotoFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.FtpUploadFailedFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.FtpUploadSuccessFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.FtpUploadingPhotoFragment
import com.lorrolio.uphoto.upload.been.ImageCompressSizeBean
import com.lorrolio.uphoto.upload.been.UploadModeBean
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.been.VideoCompressSizeBean
import com.lorrolio.uphoto.upload.dao.PhotoContact
import com.lorrolio.uphoto.upload.dao.PhotoContactLookup
import com.lorrolio.uphoto.upload.enums.CompressSize
import com.lorrolio.uphoto.upload.enums.FileType
import com.lorrolio.uphoto.upload.enums.UploadType
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DeviceUtils
import com.lorrolio.uphoto.utils.DateUtils3
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.FileUtilsHelper
import com.lorrolio.uphoto.utils.FtpServerManager
import com.lorrolio.uphoto.utils.FtpUploadMonitor
import com.lorrolio.uphoto.utils.AppStatReporter
import com.lorrolio.uphoto.utils.IpAddressUtil
import com.lorrolio.uphoto.utils.LiveUploadUtils
import com.lorrolio.uphoto.utils.NetworkHelper
import com.lorrolio.uphoto.utils.ViewUtils
import app.media.FileSizeFormatter
import app.media.ImageUtils2
import app.media.JpegValidator2
import app.media.MediaFileUtils
import app.media.ThumbnailSaver
import app.media.VideoCompressor
import app.upload.UploadConfig
import app.upload.callback.PhotoSizeListener
import app.ext.getColorCompat
import app.ext.setTextColorRes
import bean.VideoQualityBean
import upload.listener.TaskCallback
import java.io.File

/**
 * Fills the base class view slots mainPhotoView, localPhotoView, uploadedPhotoView,
 * successPhotoView and failedPhotoView with FTP-specific fragments, then drives them from server
 * callbacks and tab changes.
 */
class FtpUploadActivity : BaseUploadActivity<ActivityFtpUploadBinding>() {

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }

    /**
     * Holds the last IP-change dialog, so a later IP change can dismiss it before showing a new
     * one.
     */
    var ipChangeDialog: BaseCenterDialog? = null
    /**
     * Last IPv4 address shown to the user. It stays null until refreshFtpAddress reads it, and
     * onNetworkTypeChanged compares it with the current address to detect a change.
     */
    var hostIp: String? = null

    companion object {
        /**
         * Port and credentials passed to startServer and shown in the address text; the camera's
         * FTP settings must match them.
         */
        const val FTP_PORT = 6666
        const val FTP_USERNAME = "ymy"
        const val FTP_PASSWORD = "ymy"

        /**
         * Also acts as the batch-mode flag: onClick compares tvEdit's current text with this value
         * to decide which way to toggle, so the label and the state cannot drift apart.
         */
        const val BATCH_OPERATION = "批量操作"

        /**
         * Stops the shared server instance. It sits in the companion object so it needs no
         * activity; stopFtpServer runs it on a new thread.
         */
        fun stopFtpServerTask() {
            FtpServerManager.getInstance().stopServer()
        }

        /**
         * Packs the live, album and user fields into extras, with fileType stored as its type
         * value. Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
         * Context that is not an Activity, so the flag is added only in that case.
         */
        fun launch(
            context: Context,
            liveBean: LiveBean,
            albumId: Int,
            albumName: String?,
            isVip: Boolean?,
            fileType: FileType
        ) {
            val intent = Intent(context, FtpUploadActivity::class.java)
            intent.putExtra("liveId", liveBean.id)
            intent.putExtra("liveName", liveBean.title)
            intent.putExtra("userId", liveBean.userId)
            intent.putExtra("albumId", albumId)
            intent.putExtra("albumName", albumName)
            intent.putExtra("isVip", isVip)
            intent.putExtra("fileType", fileType.type)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Directory the server writes received files into. initOriginalPhotoDir must set it before
     * startUpload and startFtpServer read it. processFtpFile builds each path by appending the
     * received name directly to this string.
     */
    var originalPhotoDir: String = ""

    /**
     * Earlier photo records, indexed by PhotoContactLookup. loadAlbumData writes it on a
     * background thread, addPhotoToUpload reads it, and clearUploadStatus empties it; all three
     * lock on the map itself.
     */
    val photoContacts = mutableMapOf<String, PhotoContact>()


    /**
     * Queries the records for liveId off the main thread and indexes them into photoContacts.
     * onResult and onError do nothing, so the filled map is the only effect. onFtpConnected calls
     * this, so every new connection rebuilds the index.
     */
    fun loadAlbumData() {

        ThumbnailSaver.runInBackground(this, object : TaskCallback<Boolean> {
            override fun execute(): Boolean {
                val contacts = cameraManager.queryPhotoContacts(liveId)
                synchronized(photoContacts) {
                    PhotoContactLookup.indexContacts(photoContacts, contacts)
                }
                return false
            }

            override fun onResult(t: Boolean) {

            }

            override fun onError(e: Throwable) {

            }

        })
    }


    /**
     * Maps the chosen compress size to a file type: RAW gives FileType.RAW, any other size gives
     * FileType.IMAGE, applied to two fragments and to the activity. The camera error dialog
     * appears only on a switch into RAW from a non-RAW size, for example IMAGE to RAW, but not RAW
     * to RAW.
     */
    @SuppressLint("SetTextI18n")
    override fun onSettingsConfirmed(
        beforeCompressSize: CompressSize,
        compressSizeBean: ImageCompressSizeBean,
        isChangeUploadPhotoSetting: Boolean,
        uploadModeBean: UploadModeBean
    ) {
        val compressSize = compressSizeBean.compressSize
        val isRaw = compressSize == CompressSize.RAW
        mainPhotoView?.onFileTypeChanged(if (isRaw) FileType.RAW else FileType.IMAGE)
        uploadedPhotoView?.onFileTypeChanged(if (isRaw) FileType.RAW else FileType.IMAGE)
        fileType = if (isRaw) FileType.RAW else FileType.IMAGE
        binding.tvSize.text = uploadModeBean.uploadMode.title + "/" + compressSizeBean.compressSize.title
        if (compressSizeBean.compressSize == CompressSize.RAW && beforeCompressSize != CompressSize.RAW) {
            DialogHelper.showCameraErrorDialog(this)
            fileType = FileType.RAW
        }

        // When the upload photo setting changed, the main, local and uploading lists are emptied
        // before the upload is stopped.
        if (isChangeUploadPhotoSetting) {
            KLog.debug("切换上传分辨率")
            mainPhotoView?.onEmpty()
            localPhotoView?.onEmpty()
            uploadedPhotoView?.onEmpty()
            cameraManager.stopUpload(true,true,false)
        }
    }

    /**
     * Confirm handler that only dismisses the dialog; the IP-change dialog uses it.
     */
    class FtpUploadDialogConfirmListener : MessageDialog.ButtonListener {
        override fun onConfirm(dialog: BaseCenterDialog) {
            dialog.dismiss()
        }
    }


    /**
     * The order in which fragments are added fixes the tab indices that selectedIndex uses in
     * refreshPhotoList and onClick: 0 all, 1 not uploaded, 2 uploading, 3 succeeded, 4 failed.
     * Each fragment is also stored in its base-class slot. The success and failed fragments
     * receive albumName where the others receive isVip.
     */
    private fun initFragments(albumName: String) {
        val fragments: MutableList<Fragment> = ArrayList()
        val fragment = FtpUploadAllPhotoFragment.newInstance(liveId, albumId,isVip, userId, fileType.type, this)
        fragments.add(fragment)
        mainPhotoView = fragment


        val unUploadFragment = FtpUnUploadPhotoFragment.newInstance(liveId, albumId,isVip, userId, fileType.type, this)
        fragments.add(unUploadFragment)
        localPhotoView = unUploadFragment

        val uploadingFragment = FtpUploadingPhotoFragment.newInstance(liveId, albumId,isVip, userId, fileType.type, this)


        fragments.add(uploadingFragment)
        uploadedPhotoView = uploadingFragment

        val successFragment = FtpUploadSuccessFragment.newInstance(liveId, albumId,albumName, userId, fileType.type, this)
        fragments.add(successFragment)
        successPhotoView = successFragment

        val failedFragment = FtpUploadFailedFragment.newInstance(liveId, albumId,albumName, fileType.type, this)
        fragments.add(failedFragment)
        failedPhotoView = failedFragment

        val pager = binding.mViewpager
        // An offscreen limit equal to the fragment count (5) keeps every page alive, so updates
        // sent through the view slots reach tabs that are not visible.
        pager.setOffscreenPageLimit(fragments.size)

        val instance = LargeFragmentsPagerAdapter(supportFragmentManager, fragments, false)
        pager.setAdapter(instance)

    }


    /**
     * 刷新ip地址
     */
    fun refreshFtpAddress() {
        // Without WiFi or an active hotspot the IP line is hidden and the method returns before
        // scheduling the server, so no server starts in that case.
        if (!NetworkHelper.isWifiOn() && !NetworkHelper.isHotspotActive()) {
            // 检查是否已连接WiFi或热点
            mainPhotoView?.showMessage("请打开热点或连接WiFi后重新进入传图页面")
            binding.tvIP.visibility = View.GONE
            return
        }

        hostIp = IpAddressUtil.getLocalIpv4()
        val content = "FTP服务器地址: $hostIp" + "\n端口: " + FTP_PORT + " 账户名&密码: " + FTP_USERNAME

        binding.tvIP.text = content
        mainPhotoView?.showMessage(content)

        // isChange false rewrites the same text without posting a second message to the main list.
        updateIpText(hostIp, false)
        scheduleFtpRestart()
        binding.tvIP.visibility = View.VISIBLE

    }

    @SuppressLint("SetTextI18n")
    private fun updateIpText(hostIp: String?, isChange: Boolean) {
        val content = "FTP服务器地址: $hostIp" + "\n端口: " + FTP_PORT + " 账户名&密码: " + FTP_USERNAME

        binding.tvIP.text = content
        if (isChange) {
            mainPhotoView?.showMessage(content)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun scheduleFtpRestart() {
        // Starts the server after 2 * 1000 = 2000 ms, posted through postDelayed.
        postDelayed({ startFtpServer() }, 2 * 1000L)
    }


    /**
     * 初始化 original photo 目录
     */
    private fun initOriginalPhotoDir() {
        originalPhotoDir = UploadConfig.getOriginalDir()
        val file = File(originalPhotoDir)
        file.mkdirs()
    }


    private fun startFtpServer() {
        // The monitor gets a dispatcher that runs each block through runOnUiThreadSafely, plus
        // three handlers for connect, disconnect and a received file path. Because of the
        // dispatcher, the handlers below can touch views directly.
        val callback = FtpUploadMonitor(this, originalPhotoDir, { block ->
            runOnUiThreadSafely(block)
        }, {

            onFtpConnected()
        }, {
            onFtpDisconnected()
        }, {

            onFtpFileReceived(it)
        })

        // The server is rooted at originalPhotoDir, which is the same directory processFtpFile
        // later builds paths from.
        FtpServerManager.getInstance()
            .startServer(this, FTP_USERNAME, FTP_PASSWORD, FTP_PORT, originalPhotoDir, callback)
    }

    /**
     * 在UI线程执行代码
     */
    private fun runOnUiThreadSafely(action: () -> Unit) {
        // runOnUiThread runs the action at once on the UI thread, or posts it there from any other
        // thread.
        runOnUiThread { action() }
    }


    /**
     * 将接收到的文件加入照片列表
     *
     * @param cameraName
     * @param imagePath
     */
    @SuppressLint("SetTextI18n")
    fun addPhotoToUpload(captureDate: Long, cameraName: String, imagePath: String) {
        KLog.warn("$cameraName(captureDate = $captureDate)")
        val photoContact = synchronized(photoContacts) {
            PhotoContactLookup.findContact(photoContacts, cameraName,captureDate)
        }
        val contactState = photoContact?.photoState
        var photoState = 0
        // Three cases decide the state. While waiting photos are skipped (album storage full),
        // every photo starts at 0 whatever its record says. In manual mode, an unknown photo stays 0. In auto-upload mode,
        // an unknown photo gets 3.
        if (!cameraManager.isSkipWaitingPhotos()) {
            if (!cameraManager.isAutoUploadMode()) {
                if (contactState != null) {
                    photoState = contactState
                }
            } else {
                // 自动上传时无记录的照片默认状态为 3
                photoState = contactState ?: 3
            }
        }


        // The photo is built with the received path, then its image path and uri are replaced by
        // the resolved original path, which is also remembered for the edit screens.
        val photo = UploadPhoto(liveId,albumId, cameraName, imagePath,captureDate,photoState)
        val originalPath = cameraManager.resolveOriginalPath(photo, imagePath)
        photo.setImagePath(originalPath).setUri(originalPath)
        PhotoEditPaths.rememberOriginalPath(photo, originalPath)
        KLog.debug("photoState = ${photo.getPhotoStateName()}, originalPath = $originalPath")
        // An automatic upload goes through the main list, and the photo counts refresh only when
        // its size callback completes. Otherwise the photo is handed to
        // mainPhotoView.onPhotoDeleted, and also to localPhotoView.onPhotoDeleted when it is not
        // yet uploaded.
        if (cameraManager.isAutoUploadMode() && !photo.isUploaded) {
            KLog.debug("addUploadingPhoto 自动上传")
            mainPhotoView?.uploadPhoto(photo, object : PhotoSizeListener {
                override fun onComplete() {
                    updatePhotoNum()
                    mainPhotoView?.onPhotoProgress(photo)
                }
            })
        }else{
            KLog.debug("addUploadingPhoto 手动点选上传")
            mainPhotoView?.onPhotoDeleted(photo)
            if (!photo.isUploaded) {
                localPhotoView?.onPhotoDeleted(photo)
            }
        }
    }

    /**
     * 未能解析的记录
     */
    fun addErrorPhoto(captureDate: Long, cameraName: String, imagePath: String){
        val photo = UploadPhoto(liveId, albumId, cameraName, imagePath,captureDate, 6)
        val originalPath = cameraManager.resolveOriginalPath(photo, imagePath)
        photo.setImagePath(originalPath).setUri(originalPath)
        PhotoEditPaths.rememberOriginalPath(photo, originalPath)
        photo.setError("读图错误")
        cameraManager.handleUploadFailure(photo)

    }

    /**
     * 清空上传状态
     */
    private fun clearUploadStatus(msgType: String) {
        if (cameraManager.hasAnyActiveWork()) {
            showToast("图片上传中，请稍后操作")
            return
        }
        DialogHelper
            .showConfirmDialog(this, "确认清空上传状态", "本操作只会清空本直播间${msgType}上传状态，不会删除已上传的${msgType}。", object : MessageDialog.ButtonListener {
                override fun onConfirm(dialog: BaseCenterDialog) {
                    synchronized(photoContacts) {
                        photoContacts.clear()
                    }
                    cameraManager.resetInMemoryUploadStates()
                    mainPhotoView?.onClear()
                    uploadPendingPhotos()
                    showToast("已清空上传状态")
                }

            })
    }

    @SuppressLint("SetTextI18n", "DefaultLocale")
    override fun initData() {
        super.initData()
        binding.tvTitle.text = liveName
        binding.tvPartitionName.text = albumName

        ViewUtils.requestFocusable(binding.tvTitle)
        binding.tvPhone.text = DeviceUtils.getDeviceSummary() + "_" + liveId // 设备信息
        startUploadService()

        initOriginalPhotoDir()
        startUpload(originalPhotoDir, UploadType.FTP)

        applyCompressSize(true, binding.tvSize)

        initFragments(albumName)
        refreshFtpAddress()

        setupTabLayout(binding.mDslTabLayout,binding.mViewpager)

        trackPageView()

        // 初始化存储空间显示
        updateStorageText(binding.tvStorage)

        // The short-video check runs only when the screen was opened for videos.
        if (fileType == FileType.VIDEO){
            LiveUploadUtils.checkShortVideoUpload(this, liveId)
        }

    }

    private fun trackPageView() {

        // The page-view event name depends only on whether fileType is VIDEO.
        AppStatReporter.fetchUserInfoThenTrack(this,if (fileType == FileType.VIDEO)"UP_VIDEO" else "UP_PHOTO")

    }


    @SuppressLint("DefaultLocale", "SetTextI18n")
    override fun onInitData() {
        // Both network and space bindings are assigned before super.onInitData() runs.
        networkBinding = binding.networkView
        spaceBinding = binding.spaceView
        super.onInitData()

        setOnClickListener(R.id.tvConnectHelp)
        binding.mTitleBar.setOnTitleBarListener(this)

    }

    override fun onBackClick() {
        // If the main list has items, exit asks for confirmation first. Both paths call
        // cameraManager.onExit() before stopping the server.
        if ((mainPhotoView?.getSelectedCount() ?: 0) > 0) {
            DialogHelper.showColorConfirmDialog(
                this, "温馨提示", "退出后会中断照片传输，确定退出吗？", R.color.common_delete,
                object : MessageDialog.ButtonListener {
                    override fun onConfirm(dialog: BaseCenterDialog) {
                        cameraManager.onExit()
                        // The server stops on a background thread, so finish() is not held up by
                        // the shutdown.
                        stopFtpServer()
                        finish()
                    }
                })
            return
        }
        cameraManager.onExit()
        stopFtpServer()
        finish()
    }

    @SuppressLint("SetTextI18n")
    override fun onNetworkTypeChanged(networkType: NetworkUtils.NetworkType) {

        super.onNetworkTypeChanged(networkType)
        val currentIp = IpAddressUtil.getLocalIpv4()


        if (currentIp != null && hostIp != currentIp) {
            ipChangeDialog?.dismiss()

            var shortNetwork = NetworkHelper.getNetworkTypeName(networkType)
            // preIp falls back to an empty string when no address was ever shown.
            var preIp = hostIp ?: ""
            hostIp = currentIp
            ipChangeDialog = DialogHelper
                .showLeftDialog(
                    this, "温馨提示", shortNetwork + "已连接，IP地址已发生改变，请修改相机的FTP配置！ \n原IP：" + preIp + " \n新IP：" + currentIp, "确认", FtpUploadDialogConfirmListener()
                )
            KLog.debug(NetworkHelper.getNetworkTypeName(networkType) + "已连接，IP已改变，请重新配置相机")


            updateIpText(currentIp, true)
            stopFtpServer()
            scheduleFtpRestart()
        } else {
            showToast(NetworkHelper.getNetworkTypeName(networkType) + "已连接")
            KLog.debug(NetworkHelper.getNetworkTypeName(networkType) + "已连接")
            if (FtpServerManager.getInstance().isRunning()) {
                // 重新获取WakeLock和WifiLock
                FtpServerManager.getInstance().reacquireLocks()

                KLog.debug("网络重新连接，重新获取WakeLock和WifiLock保持FTP服务器运行")
            } else {
                updateIpText(currentIp, true)
            }
        }


    }

    private fun stopFtpServer() {
        Thread { stopFtpServerTask() }.start()
    }

    @SuppressLint("DefaultLocale", "SetTextI18n")
    override fun onSpeedChanged(downloadSpeed: Double, uploadSpeed: Double) {
        updateNetSpeedText(downloadSpeed, uploadSpeed, binding.tvNetSpeed)
    }


    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvConnectHelp -> {
                X5BrowserWhiteActivity.launch(this, ApiUrls.FTPTRANSFER_URL)
            }

            R.id.tvPartitionName -> {
                showPartitionDialog(binding.tvPartitionName)
            }

            R.id.tvSize -> {
                showUploadMenu(UploadType.FTP)
            }

            R.id.tvEdit -> {
                // The toggle reads the label as its state: BATCH_OPERATION switches to the cancel
                // label and calls onFinish, and any other text switches back and calls onCancel2.
                if (BATCH_OPERATION == binding.tvEdit.text.toString()) {
                    binding.tvEdit.text = "取消"
                    failedPhotoView?.onFinish()
                } else {
                    binding.tvEdit.text = BATCH_OPERATION
                    failedPhotoView?.onCancel2()
                }
            }

            R.id.ivChangeView -> {
                showViewListPopup(binding.ivChangeView)
            }

            R.id.tvClear -> {
                val msgType = if (fileType == FileType.VIDEO) "视频" else "照片"
                // On the all-photos tab (index 0) the button clears upload states; on every other
                // tab it clears records instead.
                if (selectedIndex == 0) {
                    clearUploadStatus(msgType)
                } else {
                    showClearRecordDialog( msgType)
                }
            }
        }

    }


    /**
     * super.onDestroy() runs first, and removeCallbacks() follows.
     */
    override fun onDestroy() {

        super.onDestroy()
        removeCallbacks()
    }

    /**
     * While the server runs, its locks are reacquired when the activity goes to the background, so
     * the FTP server keeps running.
     */
    override fun onPause() {
        super.onPause()
        if (FtpServerManager.getInstance().isRunning()) {
            FtpServerManager.getInstance().reacquireLocks()
            KLog.debug("Activity进入后台，重新获取WakeLock和WifiLock保持FTP服务器运行")
        }
    }

    /**
     * The same reacquire happens on return to the foreground, so the locks are held in either
     * state.
     */
    override fun onResume() {
        super.onResume()
        if (FtpServerManager.getInstance().isRunning()) {
            FtpServerManager.getInstance().reacquireLocks()
            KLog.debug("Activity回到前台，确保WakeLock和WifiLock已获取")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onVideoCompressSelected(sizeBean: VideoCompressSizeBean, qualityBean: VideoQualityBean) {
        binding.tvSize.text = sizeBean.compressSize.title + "/" + qualityBean.videoQualityValue.title
    }

    /**
     * 根据当前选中的标签页切换顶部按钮状态
     */
    override fun refreshPhotoList() {
        when (selectedIndex) {
            0 -> {
                binding.tvClear.text = "清空状态"
                binding.tvClear.visibility = View.VISIBLE
                binding.tvEdit.visibility = View.GONE
                binding.ivChangeView.alpha = 1.0f
                binding.ivChangeView.isClickable = true
            }

            1 -> {
                if (binding.tvClear.visibility == View.VISIBLE) {
                    binding.tvClear.visibility = View.GONE
                }
                if (binding.tvEdit.visibility == View.VISIBLE) {
                    binding.tvEdit.visibility = View.GONE
                }
                binding.ivChangeView.alpha = 1.0f
                binding.ivChangeView.isClickable = true
            }

            2 -> {
                binding.tvClear.text = "清空记录"
                binding.tvClear.visibility =
                    if ((successPhotoView?.getSelectedCount() ?: 0) > 0) View.VISIBLE else View.GONE
                if (binding.tvEdit.visibility == View.VISIBLE) {
                    binding.tvEdit.visibility = View.GONE
                }
                binding.ivChangeView.alpha = 1.0f
                binding.ivChangeView.isClickable = true
            }

            3 -> {
                binding.tvClear.text = "清空记录"
                binding.tvClear.visibility =
                    if ((successPhotoView?.getSelectedCount() ?: 0) > 0) View.VISIBLE else View.GONE
                if (binding.tvEdit.visibility == View.VISIBLE) {
                    binding.tvEdit.visibility = View.GONE
                }
                binding.ivChangeView.alpha = 0.3f
                binding.ivChangeView.isClickable = false
            }

            4 -> {
                if (binding.tvClear.visibility == View.VISIBLE) {
                    binding.tvClear.visibility = View.GONE
                }
                val failedCount = failedPhotoView?.getSelectedCount() ?: 0
                // The batch button appears only when the failed list has items; an empty list also
                // resets the label and leaves batch mode.
                binding.tvEdit.visibility = if (failedCount > 0) View.VISIBLE else View.GONE
                if (failedCount == 0) {
                    binding.tvEdit.text = BATCH_OPERATION
                    failedPhotoView?.onCancel2()
                }
                binding.ivChangeView.alpha = 0.3f
                binding.ivChangeView.isClickable = false
            }
        }
    }

    @SuppressLint("SetTextI18n", "DefaultLocale")
    override fun updatePhotoNumText() {
        binding.tvAllPhotosNum.text = "${mainPhotoView?.getSelectedCount()}\n\u5168\u90e8"
        binding.tvUnUploadNum.text = "${localPhotoView?.getSelectedCount()}\n\u672a\u4e0a\u4f20"
        binding.tvUploadingNum.text = "${uploadedPhotoView?.getSelectedCount()}\n\u4e0a\u4f20\u4e2d"
        binding.tvUploadSuccessNum.text = "${successPhotoView?.getSelectedCount()}\n\u5df2\u4e0a\u4f20"
        binding.tvUploadFailedNum.text = "${failedPhotoView?.getSelectedCount()}"
        // 更新底部存储空间显示
        updateStorageText(binding.tvStorage)
    }

    /**
     * Dispatches a received file by its extension and the current fileType. A null name is
     * ignored. A matching RAW file or a JPEG that passes the image check is added at once. A
     * matching image that fails the image check goes through moveImageFile first. A matching video
     * is added with its creation time. Any other file is deleted after a toast.
     */
    fun processFtpFile(fileName: String?) {
        if (fileName != null) {
            KLog.debug("fileName:$fileName")
            val filePath = originalPhotoDir + fileName
            // A RAW-named file whose content already reads as an image is added directly, using
            // the capture time read from the file.
            if (MediaFileUtils.isRawFile(fileName) && fileType == FileType.RAW) {
                val photoFile = File(filePath)
                if (ImageUtils.isImage(photoFile)) {
                    addPhotoToUpload(ImageUtils2.getCaptureTime(photoFile),fileName, filePath)
                    return
                }

                // startTime is passed to the completion handler, which logs the time taken.
                val startTime = System.currentTimeMillis()

                val dir = File(originalPhotoDir)
                if (!dir.exists()) {
                    val isCreate = dir.mkdirs()
                    KLog.debug("isCreate = $isCreate")
                }
                FileUtilsHelper.moveImageFile(originalPhotoDir, dir, fileName, {
                    // The value moveImageFile passes to its callback becomes the capture date.
                    onFtpFileHandled(filePath, this, fileName, startTime,it)
                })
            } else {
                if (MediaFileUtils.isImageFile(fileName) && fileType == FileType.IMAGE) {
                    val photoFile = File(filePath)
                    if (ImageUtils.isImage(photoFile)) {
                        val captureDate = ImageUtils2.getCaptureTime(photoFile)
                        KLog.debug("FTP照片上传, ${filePath}(${FileSizeFormatter.formatFileSizeOfPath(filePath)}),captureDate = ${DateUtils3.formatDateTime(captureDate)}")
                        val validator: JpegValidator2 = JpegValidator2()
                        // A truncated JPEG is still recorded, as an error photo with state 6,
                        // rather than dropped.
                        if (validator.isTruncatedJpeg(photoFile)) {
                            KLog.debug("JPEG文件不完整，跳过处理: $filePath")
                            addErrorPhoto(captureDate,fileName, filePath)
                        }else{
                            addPhotoToUpload(captureDate,fileName, filePath)
                        }


                    } else {
                        KLog.debug("是文件夹：$originalPhotoDir")
                        val startTime = System.currentTimeMillis()

                        val dir = File(originalPhotoDir)
                        if (!dir.exists()) {
                            val isCreate = dir.mkdirs()
                            KLog.debug("isCreate = $isCreate")
                        }
                        FileUtilsHelper.moveImageFile(originalPhotoDir, dir, fileName, {
                            onFtpDirFileHandled(filePath, fileName, startTime, this,it)
                        })


                    }
                } else {
                    if (MediaFileUtils.isVideoFile(fileName) && fileType == FileType.VIDEO) {
                        val videoFile = File(filePath)
                        // A video file that is missing or fails isVideo is neither added nor
                        // deleted.
                        if (videoFile.exists() && VideoCompressor.isVideo(filePath)) {
                            KLog.debug("是视频,开始处理文件: $filePath(${FileSizeFormatter.formatFileSizeOfPath(filePath)})")

                            val captureDate = VideoCompressor.getCreationTime(filePath)
                            KLog.debug("$fileName,FTP 是视频,captureDate = ${DateUtils3.formatDateTime(captureDate)}")

                            addPhotoToUpload(captureDate,fileName, filePath)
                        }
                    } else {
                        // For example, with fileType IMAGE a name that passes only isVideoFile
                        // reaches this branch, gets a toast naming it as not a JPG, and is deleted
                        // from the directory.
                        val toastMsg =
                            if (fileType == FileType.IMAGE) {
                                "$fileName，非JPG照片"
                            } else if (fileType == FileType.RAW) {
                                "$fileName，非RAW照片"
                            }else{
                                "$fileName，非视频"
                            }
                        showToast(toastMsg)
                        KLog.debug(toastMsg)
                        FileUtils.delete(filePath)

                    }
                }
            }
        }
    }

    /**
     * FTP连接成功回调（UI线程）
     */
    private fun onFtpConnected() {
        showToast("FTP闪传连接成功")
        mainPhotoView?.onRetry()
        val shapeDrawableBuilder = binding.tvFtpState.shapeDrawableBuilder
        shapeDrawableBuilder.setSolidColor(getColorCompat(R.color.color_E3FFE9))
        shapeDrawableBuilder.setStrokeColor(getColorCompat(R.color.color_D4FFD6))
        shapeDrawableBuilder.intoBackground()
        binding.tvFtpState.setTextColorRes(R.color.color_33B84E)
        binding.tvFtpState.text = "FTP：已连接"
        KLog.debug("FTP闪传连接成功")
        loadAlbumData()
    }

    /**
     * FTP连接断开回调（UI线程）
     */
    private fun onFtpDisconnected() {
        val shapeDrawableBuilder = binding.tvFtpState.shapeDrawableBuilder
        shapeDrawableBuilder.setSolidColor(getColor(R.color.color_FFEDED))
        shapeDrawableBuilder.setStrokeColor(getColor(R.color.color_FFD6D3))
        shapeDrawableBuilder.intoBackground()
        binding.tvFtpState.setTextColorRes(R.color.color_EF4444)
        binding.tvFtpState.text = "FTP：未连接"
        KLog.info("FTP闪传连接断开")
    }

    /**
     * FTP文件接收回调（UI线程）
     */
    private fun onFtpFileReceived(filePath: String) {
        processFtpFile(filePath)
    }


    /**
     * Copies the main list's photos into a new mutable list, empties the local list, and re-queues
     * the copy through localPhotoView. Counts refresh right away when there is nothing to
     * re-queue, otherwise only when the batch completes.
     */
    fun uploadPendingPhotos() {
        val runningPhotos = mainPhotoView?.getPhotos3()
        val photos = runningPhotos?.toMutableList() ?: ArrayList<UploadPhoto>()

        localPhotoView?.onEmpty()

        if (photos.isEmpty()){
            updatePhotoNum()
        }else{
            localPhotoView?.uploadPhotos(photos, object : PhotoSizeListener {
                override fun onComplete() {
                    updatePhotoNum()
                }
            })
        }

    }

}

/**
 * Completion handler for a moved RAW file. A truncated result becomes an error photo; anything
 * else is added with the capture date from the move, and the elapsed time is logged.
 */
fun onFtpFileHandled(
    filePath: String,
    activity: FtpUploadActivity,
    fileName:String,
    startTime: Long,
    captureDate: Long
) {
    val photoFile = File(filePath)
    val validator: JpegValidator2 = JpegValidator2()
    if (validator.isTruncatedJpeg(photoFile)) {
        KLog.debug("JPEG文件不完整，跳过处理: $filePath")
        activity.addErrorPhoto(captureDate,fileName, filePath)
    }else{
        KLog.debug("${fileName},FTP文件处理完成,耗时 = ${System.currentTimeMillis() - startTime}")
        activity.addPhotoToUpload(captureDate,fileName, filePath)
    }

}

/**
 * Completion handler for an image that failed the image check and was moved. It also logs elapsed
 * milliseconds when the JPEG is truncated, and it prints the directory tree before adding the
 * photo.
 */
fun onFtpDirFileHandled(
    filePath: String,
    fileName: String,
    startTime: Long,
    activity: FtpUploadActivity,
    captureDate: Long
) {
    val photoFile = File(filePath)
    val validator: JpegValidator2 = JpegValidator2()
    if (validator.isTruncatedJpeg(photoFile)) {
        // JPEG文件不完整，直接跳过处理
        KLog.debug(fileName + ",JPEG文件不完整，跳过处理, 耗时 = " + (System.currentTimeMillis() - startTime) + "ms")
        activity.addErrorPhoto(captureDate,fileName, filePath)
    }else{
        KLog.debug(fileName + ",FTP文件处理完成,耗时 = " + (System.currentTimeMillis() - startTime) + "ms")
        FileUtilsHelper.printFolderTree(activity.originalPhotoDir)
        activity.addPhotoToUpload(captureDate, fileName, filePath)
    }

}
