/*
 * Plays one video from the upload photo lists, from a local file when one exists, or else asks the
 * camera service to transfer it first. initData picks the photo by handler (from start) or by list
 * position (from launchAtPosition), chooses a path, and either starts the player or binds
 * CameraService and polls download progress through TimerManager, showing the percentage in the
 * title. When a ReadBigPhotoEvent with a matching file name arrives, the player is set up and
 * started. The play-button handler, the lifecycle callbacks and the event handler all share
 * filePath, hasVideoSetUp and playPosition, and onDestroy unbinds cameraConnection.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View
import com.blankj.utilcode.util.FileUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.databinding.ActivityLocalVideoPlayerBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.PageState
import com.lorrolio.uphoto.upload.event.LookBigPhotoUploadEvent
import com.lorrolio.uphoto.upload.event.ReadBigPhotoEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DialogHelper
import com.luck.picture.lib.config.PictureMimeType
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import java.io.File
import com.hjq.bar.OnTitleBarListener
import app.media.FileSizeFormatter
import app.media.TimerManager
import app.media.VideoCompressor
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import task.TaskScheduler
import config.AppPaths
import app.upload.UploadPipeline

/**
 * 本地视频播放
 */
class LocalVideoPlayerActivity : BaseActivity<ActivityLocalVideoPlayerBinding>() {
    /**
     * Taken from UploadPipeline.getInstance() at the start of initData; every lookup below goes
     * through it, so nothing may touch it before initData runs.
     */
    private lateinit var cameraManager: UploadPipeline

    /**
     * 视频播放URL或本地文件路径
     */
    private var filePath: String = ""
    private var photoPosition = -1 // 本地照片在相机相册的index
    private var pageState: PageState = PageState.ALL

    // 全屏工具类
    private var orientationUtils: OrientationUtils? = null

    /**
     * 是否设置了视频
     */
    private var hasVideoSetUp = false
    private var playPosition: Long = 0 // 保存播放位置

    /**
     * Set only in position mode. In handler mode it stays null, so the delete confirmation does
     * nothing there and bindCameraService falls back to the intent's handler.
     */
    private var currentPhoto: UploadPhoto? = null

    private var cameraBinder: CameraService.ServiceBinder? = null
    /**
     * Kept so that onDestroy unbinds only when bindCameraService actually ran.
     */
    private var cameraConnection: ServiceConnection? = null
    /**
     * Expected total size in bytes, used as the denominator of the download percentage.
     */
    private var fileSize: Long = 0
    /**
     * Used as the title text, as the file name under AppPaths.UPLOAD_DIR while downloading, and to
     * match incoming ReadBigPhotoEvent paths.
     */
    private var photoName = ""

    override fun getTitleBarView(): View = binding.mTitleBar

    override fun initData() {
        cameraManager = UploadPipeline.getInstance()
        val handler = getInt("handler")
        pageState = PageState.fromValue(getInt("index"))

        // 在相机相册找到的索引
        var foundPosition = -1
        // A handler other than -1 means the screen was opened through start and the photo is
        // looked up by handler. A handler of -1 comes from launchAtPosition and reads
        // recentPhotoList at "position".
        if (handler != -1) {
            binding.mTitleBar.rightView.visibility = View.GONE
            val photo = cameraManager.getPhotoInfo(handler)
            KLog.debug("photo = ${photo.toCustomerString()}")
            photoName = photo.imageName
            // Prefers the compressed file, then the preview, then the original; if none exists the
            // path is empty and the download branch below is taken.
            filePath = if (FileUtils.isFileExists(photo.imageCompressPath)) {
                photo.imageCompressPath!!
            } else if (FileUtils.isFileExists(photo.imagePreviewPath)) {
                photo.imagePreviewPath!!
            } else if (FileUtils.isFileExists(photo.imagePath)) {
                photo.imagePath!!
            } else {
                ""
            }
            fileSize = photo.fileSize
            val photos = cameraManager.photos
            for ((i, item) in photos.withIndex()) {
                if (handler == item.handler) {
                    // 寻找到图片在列表里的索引
                    foundPosition = i
                    break
                }
            }
            // Stays -1 when no photo in the list has this handler, which makes the counter read
            // "0/N".
            photoPosition = foundPosition
            // Shows a 1-based counter, e.g. index 2 of 10 photos gives "3/10".
            binding.mTitleBar.setRightTitle("${photoPosition + 1}/${cameraManager.photos.size}")
        } else {
            photoPosition = getInt(
                "position",
            )
            // The position extra must be a valid index into recentPhotoList, or this lookup
            // throws.
            currentPhoto = cameraManager.recentPhotoList[photoPosition]
            currentPhoto?.apply {
                photoName = this.imageName
                filePath = this.imagePath
                this@LocalVideoPlayerActivity.fileSize = this.fileSize
            }
            binding.mTitleBar.setRightTitle("${photoPosition + 1}/${cameraManager.recentPhotoList.size}")
        }

        initPlayerControls()

        val fileExists = FileUtils.isFileExists(filePath)
        KLog.debug("isFileExists = $fileExists, filePath = $filePath")
        if (filePath.length > 0 && fileExists) {
            // Content-scheme paths are sized through the URI, and plain file paths through the
            // file itself; either way the label is appended to the title.
            val fileSizeLabel = if (PictureMimeType.isContent(filePath)) {
                val size = VideoCompressor.getUriSize(
                    this,
                    filePath
                )
                "(${FileSizeFormatter.formatSize(size)})"
            } else {
                FileSizeFormatter.formatFileSizeWrapped(filePath)
            }
            KLog.debug("视频播放：$filePath$fileSizeLabel")
            binding.videoPlayer.setUp(filePath, true, photoName)
            hasVideoSetUp = true
            binding.videoPlayer.startPlayLogic()
            binding.mTitleBar.setTitle("${photoName}${fileSizeLabel}")
        } else {
            binding.mTitleBar.setTitle(photoName)
            KLog.debug("视频不存在开始下载")
            // In position mode the handler comes from the selected photo; in handler mode
            // currentPhoto is null, so the intent's handler is used.
            bindCameraService(currentPhoto?.handler ?: handler)

            // The timer is registered under TAG, and checkDownloadProgress cancels it using the
            // same string.
            TimerManager.startSingleTimer(this, 500L, TAG) {
                checkDownloadProgress(it)
            }
        }
        if (pageState == PageState.ALL) {
            // The delete button is therefore shown only in position mode with a page state other
            // than ALL.
            binding.mTitleBar.rightView.visibility = View.GONE
        }
        binding.mTitleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar?) {
                handleBack()
            }

            override fun onRightClick(titleBar: TitleBar) {
                DialogHelper.instance.showLeftConfirmDialog(
                    this@LocalVideoPlayerActivity,
                    "确认删除上传记录？", "本操作只会删除本地记录，不会删除已上传的视频。",
                    object : MessageDialog.ButtonListener {
                        override fun onConfirm(dialog: BaseCenterDialog) {
                            // Only position mode has a currentPhoto, so in handler mode confirming
                            // leaves the screen open and posts nothing.
                            currentPhoto?.let {
                                val event = LookBigPhotoUploadEvent(it, true, pageState.type)
                                org.greenrobot.eventbus.EventBus.getDefault().post(event)
                                finish()
                            }
                        }
                    })
            }
        })
    }

    private fun checkDownloadProgress(it: Long) {
        // This local shadows the field, so polling never changes the path the player uses; that
        // path is updated by onReadBigPhoto.
        val filePath = AppPaths.UPLOAD_DIR + photoName
        val localSize = File(filePath).length()
        // Example: 2,500,000 bytes on disk out of a fileSize of 10,000,000 gives 25. With a
        // fileSize of 0 the division yields NaN or infinity, which toInt turns into 0 or
        // Int.MAX_VALUE.
        val percent = (localSize.toDouble() / fileSize * 100).toInt()
        KLog.debug("下载进度: $percent%")
        if (percent >= 100) {
            TimerManager.cancelTimer("LocalVideoPlayerActivity")
            // Title updates are posted to the UI thread because the timer callback is not assumed
            // to run there.
            runOnUiThread {
                showTitleWithPath(filePath)
            }
        } else {
            runOnUiThread {
                showDownloadPercent(percent)
            }
        }
    }

    private fun showDownloadPercent(percent: Int) {
        binding.mTitleBar.setTitle("${photoName}(${percent}%)")
    }

    private fun showTitleWithPath(filePath: String) {
        binding.mTitleBar.setTitle("${photoName}${FileSizeFormatter.formatFileSizeWrapped(filePath)}")
    }

    override fun onPause() {
        super.onPause()
        KLog.debug("onPause")
        // Saves the position before pausing so that onResume can seek back to it.
        playPosition = binding.videoPlayer.currentPositionWhenPlaying
        binding.videoPlayer.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        KLog.debug("onResume")
        // The seek must be set before resuming, or playback restarts from the player's own
        // position.
        binding.videoPlayer.setSeekOnStart(playPosition)
        binding.videoPlayer.onVideoResume(false)
    }

    override fun isEventBusEnabled() = true

    /**
     * 初始化视频播放相关设置
     */
    private fun initPlayerControls() {
        binding.videoPlayer.titleTextView.visibility = View.GONE
        binding.videoPlayer.backButton.visibility = View.GONE
        // The player's own title, back and fullscreen controls are hidden because the activity's
        // TitleBar provides them.
        binding.videoPlayer.fullscreenButton.visibility = View.GONE

        // 设置播放按钮点击事件
        binding.videoPlayer.startButton.setOnClickListener { v -> onVideoPlayClick(v) }
        binding.videoPlayer.setIsTouchWiget(true)

        // 设置返回按钮点击事件
        binding.videoPlayer.backButton.setOnClickListener { v -> resolveBackButton(v) }
    }

    /**
     * 播放按钮点击事件
     */
    private fun onVideoPlayClick(view: View) {
        // Reads as (non-empty and existing) or an http URL; any other path means the download has
        // not finished yet.
        if (filePath.length > 0 && FileUtils.isFileExists(filePath) || filePath.startsWith("http")) {
            // Sets up the source only once, whether here, in initData or in onReadBigPhoto.
            if (!hasVideoSetUp) {
                KLog.debug("视频播放：$filePath${FileSizeFormatter.formatFileSizeWrapped(filePath)}")
                binding.videoPlayer.setUp(filePath, true, photoName)
                hasVideoSetUp = true
            }
            KLog.debug("vb.videoPlayer.currentState = ${binding.videoPlayer.currentState}")
            when (binding.videoPlayer.currentState) {
                // 未播放或播放完成
                0,
                6 -> {
                    KLog.debug("播放")
                    // Seeks to the current position before starting, so a restart continues from
                    // where playback was.
                    binding.videoPlayer.setSeekOnStart(binding.videoPlayer.currentPositionWhenPlaying)
                    binding.videoPlayer.startPlayLogic()
                }

                // 已暂停
                5 -> {
                    KLog.debug("继续播放")
                    binding.videoPlayer.setSeekOnStart(binding.videoPlayer.currentPositionWhenPlaying)
                    binding.videoPlayer.onVideoResume(false)
                }

                // 播放中
                2 -> {
                    KLog.debug("暂停")
                    binding.videoPlayer.onVideoPause()
                }
            }
        } else {
            toast("视频下载中...")
        }
    }

    /**
     * 返回按钮点击事件，处理全屏
     */
    private fun resolveBackButton(view: View) {
        handleBack()
    }

    override fun handleBack() {
        // When orientationUtils reports screen type 0, back clicks the fullscreen button and stays
        // on this screen.
        if (orientationUtils != null && orientationUtils!!.screenType == 0) {
            binding.videoPlayer.fullscreenButton.performClick()
            return
        }
        // Clears the player's callbacks before leaving the screen.
        binding.videoPlayer.setVideoAllCallBack(null)
        super.handleBack()
    }

    override fun initStatusBar() {
        // 沉浸式状态栏
        ImmersionBar.with(this)
            .titleBar(getTitleBarView())
            .transparentStatusBar()
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the players before unbinding the camera service.
        GSYVideoManager.releaseAllVideos()
        cameraConnection?.let { unbindService(it) }
    }

    private fun bindCameraService(handler: Int) {
        val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                KLog.debug("onServiceConnected")
                cameraBinder = service as CameraService.ServiceBinder

                // Looks the photo up again when the service connects, then requests the transfer
                // through TaskScheduler off the connection callback.
                val uploadPhoto = cameraManager.getPhotoInfo(handler)
                TaskScheduler.execute({
                    cameraBinder?.requestPhotoTransfer(uploadPhoto)
                }, "lookBigPhoto", Int.MAX_VALUE)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                KLog.debug("onServiceDisconnected")
            }
        }
        cameraConnection = conn
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(Intent(this, CameraService::class.java), conn, Context.BIND_AUTO_CREATE)
    }

    /**
     * Delivered on the main thread, so the player can be set up directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadBigPhoto(event: ReadBigPhotoEvent) {
        // Compares only file names, so any finished transfer whose name equals photoName is
        // played.
        if (photoName == FileUtils.getFileName(event.filePath)) {
            filePath = event.filePath
            KLog.debug("视频下载完成：${event.filePath}${FileSizeFormatter.formatFileSizeWrapped(event.filePath)}")
            binding.videoPlayer.setUp(event.filePath, true, photoName)
            hasVideoSetUp = true
            binding.videoPlayer.startPlayLogic()
        }
    }

    companion object {
        const val TAG = "LocalVideoPlayerActivity"

        fun start(context: Context, handler: Int) {
            val intent = Intent(context, LocalVideoPlayerActivity::class.java).apply {
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra("handler", handler)
                // Always passes index 0 as the page state for handler-based launches.
                putExtra("index", 0)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun launchAtPosition(context: Context, pageIndex: Int, position: Int) {
            val intent = Intent(context, LocalVideoPlayerActivity::class.java).apply {
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                // A handler of -1 tells initData to read the photo from recentPhotoList at
                // position.
                putExtra("handler", -1)
                putExtra("position", position)
                putExtra("index", pageIndex)
            }
            context.startActivity(intent)
        }
    }
}
