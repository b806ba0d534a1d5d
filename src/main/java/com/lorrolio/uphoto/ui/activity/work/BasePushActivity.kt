/*
 * Runs a camera live stream through the V2TXLivePusher SDK. It also shows the stream's elapsed
 * time, network speed, viewer count and data-usage warnings, plus a live comment feed that arrives
 * over a WebSocket. Subclasses provide every view through the abstract properties. onInitData
 * wires the listeners, initData reads the intent extras and opens the socket, and startLivePusher
 * builds the pusher. Only then can the start button push to pushUrl and start the once-a-second
 * timer. The pushing and paused flags gate pausePush and resumePush for both button presses and
 * lifecycle callbacks. The messages list is shared by the adapter, the socket dispatcher and
 * sendComment.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.upload.callback.ShareResultListener
import com.blankj.utilcode.util.NetworkUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.LiveFlowBean
import com.lorrolio.uphoto.entity.PushEndInfoBean
import com.lorrolio.uphoto.entity.webscoket.BaseEvent
import com.lorrolio.uphoto.entity.webscoket.CommentData
import com.lorrolio.uphoto.entity.webscoket.CommentEvent
import com.lorrolio.uphoto.entity.webscoket.EnterEvent
import com.lorrolio.uphoto.entity.webscoket.NoticeEvent
import com.lorrolio.uphoto.entity.webscoket.PushMessageBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.adapter.v4.PushMessageAdapter
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DialogHelper
import com.lorrolio.uphoto.utils.NetworkHelper
import com.lorrolio.uphoto.utils.ShareHelper
import com.lorrolio.uphoto.utils.SimpleDialogClickListener
import com.lorrolio.uphoto.utils.UserManager
import com.lorrolio.uphoto.utils.WebSocketManager
import com.lorrolio.uphoto.utils.WebSocketMessageParser
import com.lorrolio.uphoto.utils.ViewUtils
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.jaygoo.widget.VerticalRangeSeekBar
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.V2TXLivePusherObserver
import com.tencent.live2.impl.V2TXLivePusherImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import config.DebugConfig
import app.ext.formatTime
import app.ext.getTrimmedText
import app.ext.hideKeyboard
import app.ext.showKeyboard
import app.ext.setTextColorRes
import app.ext.toTwoDigitString
import kotlin.math.hypot
import rxhttp.wrapper.utils.GsonUtil
import app.media.TimerManager
import java.util.Locale

/**
 * Every abstract view must already resolve when onInitData runs, because that method reads all of
 * them to attach listeners.
 */
abstract class BasePushActivity<T : ViewBinding> : BaseActivity<T>(),
    ShareResultListener,
    ScaleGestureDetector.OnScaleGestureListener,
    OnRangeChangedListener {

    abstract val controlsLayout: LinearLayout
    abstract val expandButton: FrameLayout
    abstract val micButton: ImageView
    abstract val shareButton: ImageView
    abstract val switchCameraButton: ImageView
    abstract val flashButton: ImageView
    abstract val endLiveButton: ImageView
    abstract val startButton: TextView
    abstract val pauseButton: ImageView
    abstract val stopButton: TextView
    abstract val resumeButton: TextView
    abstract val moreButton: ImageView
    abstract val resumeOverlay: ImageView
    abstract val timerView: TextView
    abstract val videoView: TXCloudVideoView
    abstract val morePanel: FrameLayout
    /**
     * Still image that the pusher sends in place of the camera while the stream is paused.
     */
    abstract val virtualCameraBitmap: Bitmap
    abstract val qualityText: TextView
    abstract val networkIcon: ImageView
    abstract val onlineCountView: TextView
    abstract val networkSpeedView: TextView
    abstract val closeButton: ImageView
    abstract val inviteButton: ImageView
    abstract val statusText: TextView
    abstract val fluxWarningLayout: LinearLayout
    abstract val fluxCloseButton: ImageView
    abstract val beautyButton: ImageView
    abstract val zoomView: TextView
    abstract val zoomSeekBar: VerticalRangeSeekBar
    abstract val touchArea: FrameLayout
    abstract val inputPanel: LinearLayout
    abstract val inputTrigger: LinearLayout
    abstract val cancelButton: TextView
    abstract val commentInput: EditText
    abstract val sendButton: TextView
    abstract val commentButton: TextView
    abstract val commentPanel: FrameLayout
    abstract val toolbarLayout: LinearLayout
    abstract val messageList: RecyclerView
    /**
     * Where the current one-finger touch began; the move check measures drag distance from this
     * point to cancel a pending tap-to-focus.
     */
    protected var touchStartX = 0f
    protected var touchStartY = 0f
    /**
     * True between pausePush and resumePush; onDestroy reads it to decide whether the virtual
     * camera or the real camera is running and must be stopped.
     */
    private var paused = false
    /**
     * Set by the start button and cleared by the end button. While it is false, pausePush and
     * resumePush return at once, so onPause and onResume before a stream starts leave the camera
     * untouched.
     */
    private var pushing = false
    /**
     * Once the user closes the data warning, loadFluxStatus skips the total-data request for the
     * rest of this activity.
     */
    private var fluxWarningDismissed = false
    private var socketManager: WebSocketManager? = null
    /**
     * Time of the last reschedule of the seek bar hide task, used to throttle rescheduling to once
     * per 200 ms.
     */
    private var lastDragTime: Long = 0L
    private var flashOn = false
    var liveId = 0
    private var userId: Int? = null

    /**
     * Stays 0 until the start button is pressed; handleBack and the end button test it against 0
     * to tell whether a stream was ever started.
     */
    var startTime: Long = 0L
    var pendingTime: Long = 0L
    /**
     * Ticks counted by the timer. pausePush does not reset it, so after a resume the clock
     * continues from where it stopped.
     */
    private var elapsedSeconds: Long = 0L
    /**
     * Null until startLivePusher runs; every pusher?. call before then does nothing.
     */
    private var pusher: V2TXLivePusher? = null
    private var frontCamera: Boolean = true
    private var micOn: Boolean = true
    private var liveName: String = ""
    private var pushUrl: String = ""
    /**
     * Quality and frame-rate codes from the extras: hdQuality 0, 1 or other selects 480P, 720P or
     * 1080P, and fps 0 selects 24, any other value 30.
     */
    private var hdQuality: Int = 1
    private var fps: Int = 1
    /**
     * Cleared and set by the network callbacks below; onSpeedChanged shows 0 while it is false.
     */
    private var networkConnected = true
    private var zoomRatio = 1.0f
    val scaleDetector: ScaleGestureDetector by lazy { ScaleGestureDetector(this, this) }
    /**
     * Whether the finger that went down may still trigger manual focus; a second pointer or a drag
     * clears it before the delayed focus runs.
     */
    private var canFocus: Boolean = true
    /**
     * Zoom limits used to clamp values from the seek bar and from pinch steps.
     */
    private var maxZoom = 20f
    private val minZoom = 1f
    private var beautyOn = true

    /**
     * Backing list for messageAdapter; socket events and sent comments both append to it.
     */
    private val messages = mutableListOf<PushMessageBean>()
    val messageAdapter: PushMessageAdapter by lazy(LazyThreadSafetyMode.NONE) { PushMessageAdapter(messages) }
    /**
     * Ids of comments this user sent through sendComment, so the same comment echoed back by the
     * socket is not shown twice.
     */
    private val messageIds = mutableSetOf<Long>()
    /**
     * True only while the message list is scrolled to its bottom; new socket messages scroll into
     * view only then.
     */
    private var autoScroll = true

    override fun getTitleBarView(): View? {
        return null
    }

    override fun initStatusBar() {
        // Full-screen with the navigation bar hidden, so the camera preview fills the display.
        ImmersionBar.with(this).fullScreen(true).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).fitsSystemWindows(true).init()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onInitData() {
        // All these views share this activity's onClick, which tells them apart by comparing the
        // clicked view.
        listOf(
            inputTrigger,
            cancelButton,
            startButton,
            resumeButton,
            stopButton,
            expandButton,
            endLiveButton,
            pauseButton,
            moreButton,
            flashButton,
            switchCameraButton,
            micButton,
            shareButton,
            zoomView,
            closeButton,
            inviteButton,
            fluxCloseButton,
            beautyButton,
            commentButton,
            commentPanel,
            sendButton
        ).forEach { it.setOnClickListener(this) }
        zoomSeekBar.setOnRangeChangedListener(this)
        touchArea.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN || event.pointerCount > 1) canFocus = event.pointerCount == 1
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    KLog.debug("isCanFocus = $canFocus event.action = ${event.action} event.pointerCount = ${event.pointerCount}")
                    touchStartX = event.x
                    touchStartY = event.y
                    if (event.pointerCount == 1) {
                        // 事件对象会被系统回收，先取出坐标
                        val focusX = event.x.toInt()
                        val focusY = event.y.toInt()
                        // The delay leaves time for a second finger or a drag to clear canFocus.
                        // Autofocus is switched off first so that the camera keeps the tapped
                        // position.
                        postDelayed({
                            if (canFocus) {
                                pusher?.deviceManager?.enableCameraAutoFocus(false)
                                pusher?.deviceManager?.setCameraFocusPosition(
                                    focusX,
                                    focusY
                                )
                            }
                        }, 200)
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (event.pointerCount == 1) {
                        val deltaX = event.x - touchStartX
                        val deltaY = event.y - touchStartY
                        // The threshold is straight-line distance: a move of (6, 8) is exactly
                        // 10.0 and keeps focus, while (9, 9) is about 12.7 and cancels it.
                        if (hypot(deltaX.toDouble(), deltaY.toDouble()) > 10.0) {
                            canFocus = false
                        }
                    }
                    // The scale detector receives every move and every other action, so pinch zoom
                    // works whatever the focus state.
                    scaleDetector.onTouchEvent(event)
                }

                else -> {
                    scaleDetector.onTouchEvent(event)
                }
            }
            // Returning true consumes the touch, so the touch area keeps receiving the rest of the
            // gesture.
            true
        }
        initAdapter()
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Reads the stream settings that startLivePusher and the HTTP requests depend on, so this
        // must run before those are used.
        liveId = getInt("liveId")
        liveName = getString("liveName")
        pushUrl = getString("pushUrl")
        KLog.debug("pushUrl: " + pushUrl)
        hdQuality = getInt("pushHD")
        fps = getInt("pushFPS")
        userId = getInt("userId")
        // The label mirrors the encoder choice in startLivePusher; for example, hdQuality 2 with
        // fps 1 shows "1080P/30FPS".
        val hdQualityText = when (hdQuality) {
            0 -> "480P"
            1 -> "720P"
            else -> "1080P"
        }
        val fpsText = if (fps == 0) "24FPS" else "30FPS"
        qualityText.text = "$hdQualityText/$fpsText"
        // Both calls need liveId and userId, which are only set by the reads above.
        loadFluxStatus()
        connectSocket()
    }

    private fun initAdapter() {
        messageList.apply {
            adapter = messageAdapter
            layoutManager = LinearLayoutManager(this@BasePushActivity)
            addItemDecoration(object : RecyclerView.ItemDecoration() {})
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 列表在底部时才自动滚动到新消息
                    autoScroll = !canScrollVertically(1)
                }
            })
        }
    }

    /**
     * Torch control; the flash button only reaches here when the back camera is active.
     */
    fun setTorch(open: Boolean) {
        pusher?.deviceManager?.enableCameraTorch(open)
    }

    /**
     * Shared by the mic button and resumePush, so both start or stop the microphone the same way.
     */
    fun setMicrophone(enabled: Boolean) {
        if (enabled) {
            pusher?.startMicrophone()
        } else {
            pusher?.stopMicrophone()
        }
    }

    fun pausePush() {
        // Does nothing unless a stream was started, so onPause before start does not swap in the
        // virtual camera.
        if (!pushing) return
        KLog.debug("暂停推流")
        paused = true
        pusher?.apply {
            stopCamera()
            stopMicrophone()
            // Viewers see the still bitmap while the camera and microphone are off, and the push
            // itself keeps running.
            startVirtualCamera(virtualCameraBitmap)
        }
        // Stops the clock so that paused time is not counted in elapsedSeconds.
        cancelTimer()
    }

    fun resumePush() {
        if (!pushing) return
        KLog.debug("恢复推流")
        paused = false
        pusher?.apply {
            stopVirtualCamera()
            startCamera(frontCamera)
            // This call resolves to the activity's setMicrophone, which restores the user's mic
            // choice: a mic muted before the pause stays muted.
            setMicrophone(micOn)
        }
        startTimer()
    }

    override fun handleBack() {
        // The comment panel is closed first. Only if none is open does back leave the screen, and
        // only if no stream has started.
        if (commentPanel.visibility == View.VISIBLE) {
            commentPanel.visibility = View.GONE
            return
        }
        if (startTime == 0L) {
            super.handleBack()
            return
        }
        // Once streaming, back only collapses the controls behind expandButton; ending the stream
        // needs the end button.
        controlsLayout.visibility = View.GONE
        expandButton.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        pusher?.let { controller ->
            if (paused) {
                controller.stopVirtualCamera()
            } else {
                controller.stopCamera()
            }
            // isPushing reports 1 while a push is active, and only then is stopPush called.
            if (controller.isPushing() == 1) {
                controller.stopPush()
            }
            pusher = null
        }
        cancelTimer()
        // Closes the comment socket opened by connectSocket, if one was created.
        socketManager?.disconnect()
    }

    override fun isCustomListenerEnabled(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
        pausePush()
    }

    override fun onResume() {
        super.onResume()
        // A visible resume overlay means the user paused by hand, so coming back to the app keeps
        // the stream paused until the resume button is pressed.
        if (resumeOverlay.visibility != View.VISIBLE) resumePush()
    }

    override fun onClick(view: View) {
        when {
            view === inputTrigger -> inputPanel.visibility = View.VISIBLE
            view === cancelButton -> inputPanel.visibility = View.GONE
            view === expandButton -> {
                controlsLayout.visibility = View.VISIBLE
                expandButton.visibility = View.GONE
            }

            view === stopButton -> handleBack()
            view === startButton -> {
                // Without a network, nothing changes: the flag, the buttons and the timer all stay
                // as they were.
                if (!NetworkUtils.isConnected()) {
                    showToast("网络连接不可用，请检查网络设置！")
                    return
                }
                pushing = true
                closeButton.visibility = View.GONE
                stopButton.visibility = View.VISIBLE
                startButton.visibility = View.GONE
                resumeButton.visibility = View.GONE
                pusher?.startPush(pushUrl)
                // Records the start time, which the end button formats as the stream's begin time
                // and handleBack tests against 0.
                startTime = System.currentTimeMillis()
                startTimer()
            }

            view === pauseButton -> {
                // Showing the overlay here is what makes onResume leave a manual pause in place.
                resumeOverlay.visibility = View.VISIBLE
                controlsLayout.visibility = View.VISIBLE
                expandButton.visibility = View.GONE
                resumeButton.visibility = View.VISIBLE
                stopButton.visibility = View.GONE
                startButton.visibility = View.GONE
                pausePush()
            }

            view === resumeButton -> {
                // Resuming needs a network too; offline, the paused UI stays as it is.
                if (!NetworkUtils.isConnected()) {
                    showToast("网络连接不可用，请检查网络设置！")
                    return
                }
                startButton.visibility = View.GONE
                resumeOverlay.visibility = View.GONE
                stopButton.visibility = View.VISIBLE
                resumeButton.visibility = View.GONE
                resumePush()
            }

            view === endLiveButton -> {
                // The end screen opens only if a stream was started, and it takes the timer text
                // as the total push time. The activity finishes in either case.
                if (startTime != 0L) LivePushEndActivity.launch(
                    context = this,
                    liveId = liveId,
                    liveName = liveName,
                    beginTime = startTime.formatTime(),
                    pushTimeTotal = timerView.text.toString()
                )
                pushing = false
                finish()
            }

            view === moreButton -> {
                morePanel.visibility = View.VISIBLE
                closeButton.visibility = View.GONE
            }

            view === flashButton -> {
                // Torch toggling is ignored on the front camera, so the icon and flashOn keep
                // their state.
                if (frontCamera) return
                flashOn = !flashOn
                flashButton.setImageResource(
                    if (flashOn) {
                        R.drawable.icon_flash_on
                    } else {
                        R.drawable.icon_flash_off
                    }
                )
                setTorch(flashOn)
            }

            view === switchCameraButton -> {
                KLog.debug("旋转镜头")
                frontCamera = !frontCamera
                // Both branches call startCamera and switchCamera with the new direction; only the
                // result of startCamera is logged.
                val code = if (frontCamera) {
                    val result = pusher?.startCamera(true)
                    pusher?.deviceManager?.switchCamera(true)
                    result
                } else {
                    val result = pusher?.startCamera(false)
                    pusher?.deviceManager?.switchCamera(false)
                    result
                }
                KLog.debug("${if (frontCamera) "前置" else "后置"} code = $code")
            }

            view === micButton -> {
                micOn = !micOn
                micButton.setImageResource(
                    if (micOn) {
                        R.drawable.icon_microphone_on
                    } else {
                        R.drawable.icon_microphone_off
                    }
                )
                setMicrophone(micOn)
            }

            view === shareButton -> {
                // Share and invite make the same call, with this activity as the
                // ShareResultListener.
                ShareHelper.shareActivityCustom(this, liveId, this)
            }

            view == closeButton -> {
                finish()
            }

            view == inviteButton -> {
                ShareHelper.shareActivityCustom(this, liveId, this)
            }

            view == fluxCloseButton -> {
                fluxWarningLayout.visibility = View.GONE
                // Also sets the flag that stops later flux checks from showing the warning again.
                fluxWarningDismissed = true
            }

            view == beautyButton -> {
                beautyOn = !beautyOn
                beautyButton.setImageResource(
                    if (beautyOn) {
                        R.drawable.icon_beauty_on
                    } else {
                        R.drawable.icon_beauty_off
                    }
                )
                // Applies the new toggle state to the pusher straight away.
                applyBeautyLevel()
            }

            // 评论一下
            view == commentButton -> {
                KLog.debug("评论一下")
                commentPanel.visibility = View.VISIBLE
                // Posted so that focus and the keyboard are requested after the panel has become
                // visible.
                commentInput.post {
                    ViewUtils.requestFocusable(commentInput)
                    commentInput.showKeyboard()
                }
            }

            // Tapping the panel itself, outside its children, closes it and hides the keyboard.
            view == commentPanel -> {
                if (commentPanel.visibility == View.VISIBLE) {
                    commentPanel.visibility = View.GONE
                    commentInput.hideKeyboard()
                }
            }

            view == sendButton -> {
                // Sends the input text after trimming; sendComment checks its length.
                sendComment(commentInput.getTrimmedText())
            }
        }
    }

    private fun cancelTimer() {
        // The name is the base class name, the same one that startTimer registers, so this cancel
        // matches that timer in every subclass.
        TimerManager.cancelTimer(BasePushActivity::class.java.name)
    }

    @SuppressLint("SetTextI18n")
    private fun startTimer() {
        // Cancels first so that a resume after a pause does not leave two timers counting under
        // the same name.
        cancelTimer()
        TimerManager.startPeriodicTimer(
            this,
            0L,
            1000L,
            BasePushActivity::class.java.name
        ) {
            // Converts the count into HH:MM:SS; for example, 3725 gives hours 1, minutes 2 and
            // secs 5, shown as "01:02:05".
            elapsedSeconds++
            val seconds = elapsedSeconds
            val hours = seconds / 3600
            val minutes = (seconds / 60) % 60
            val secs = seconds % 60
            timerView.text =
                "${hours.toTwoDigitString()}:${minutes.toTwoDigitString()}:${secs.toTwoDigitString()}"
            // The viewer count refreshes every 5 ticks, so at 5, 10 or 15 seconds, and the data
            // status every 300 ticks, so at 300 or 600 seconds.
            if (elapsedSeconds % 5 == 0L) {
                loadPushStatistics(liveId)
            }
            if (elapsedSeconds % (5 * 60) == 0L) {
                loadFluxStatus()
            }
        }
    }

    /**
     * 加载推流统计信息
     *
     * @param liveId 直播ID
     */
    fun loadPushStatistics(liveId: Int) {
        // Only the online viewer count is read from the response; a failed request leaves the old
        // number on screen.
        HttpClient.requestActivityCached(
            ac = this,
            isShowLoading = false,
            url = String.format(Locale.US, "srv/activity/%d/statistics", liveId),
            clazz = PushEndInfoBean::class.java,
            callback = object : HttpClient.ResultCallback<PushEndInfoBean> {
                override fun onSuccess(data: PushEndInfoBean) {
                    onlineCountView.text = data.onlineNum.toString()
                }
            }
        )
    }

    override fun onNetworkStateChanged(networkType: NetworkUtils.NetworkType) {
        // Any state change reported here is treated as a disconnect, and the next type-change
        // callback marks the network connected again.
        networkConnected = false
        showToast("网络已断开")
    }

    override fun onNetworkTypeChanged(networkType: NetworkUtils.NetworkType) {
        networkConnected = true
        showToast(NetworkHelper.getNetworkTypeName(networkType) + "已连接")
    }

    @SuppressLint("SetTextI18n", "DefaultLocale")
    override fun onSpeedChanged(downloadSpeed: Double, uploadSpeed: Double) {
        // While disconnected the shown speed is 0. The unit is still picked from the raw
        // uploadSpeed, so 2048 while disconnected shows "0.0M/s".
        val speed = if (!networkConnected) 0.0 else uploadSpeed
        if (uploadSpeed > 1024) {
            // Values above 1024 are divided by 1024: 2048 shows "2.0M/s", while 500 shows
            // "500.0KB/s".
            networkSpeedView.text = String.format("%.1fM/s", speed / 1024)
        } else {
            networkSpeedView.text = String.format("%.1fKB/s", speed)
        }
        networkSpeedView.setTextColorRes(
            when {
                else -> if (speed == 0.0) R.color.color_FC423B else R.color.white
            }
        )
        // 根据网速设置网络图标
        networkIcon.setImageResource(
            when {
                // The icon has three levels: exactly 0, below 150, and 150 or more. For example,
                // 120 shows the middle icon.
                speed == 0.0 -> R.drawable.icon_network_01
                speed < 150 -> R.drawable.icon_network_02
                else -> R.drawable.icon_network_03
            }
        )
    }

    /**
     * 加载直播流量状态
     */
    fun loadFluxStatus() {
        // First request: if the server says so, show a reminder dialog whose title and text come
        // from the response.
        HttpClient.requestActivityCached(
            ac = this,
            isShowLoading = false,
            url = String.format(
                Locale.US, "srv/ai-subtitle/push-stream-remind/%d/%d",
                liveId,
                userId
            ),
            clazz = LiveFlowBean::class.java,
            callback = object : HttpClient.ResultCallback<LiveFlowBean> {
                override fun onSuccess(data: LiveFlowBean) {
                    if (data.isShow) {
                        DialogHelper.showConfirmDialog(
                            this@BasePushActivity,
                            data.title,
                            data.content,
                            "我知道了",
                            FlowConfirmListener()
                        )
                    }
                }
            }
        )
        // The check comes after the first request, so the reminder dialog still appears after the
        // warning bar has been dismissed.
        if (fluxWarningDismissed) return
        HttpClient.requestActivityCached(
            ac = this,
            isShowLoading = false,
            url = "srv/flux-storage-space/totalFlux?userId=${userId}",
            clazz = LiveFlowBean::class.java,
            callback = object : HttpClient.ResultCallback<LiveFlowBean> {
                override fun onSuccess(data: LiveFlowBean) {
                    // The bar is shown only for users who are not unlimited and have a non-zero
                    // warning; any other response hides it.
                    if (data.isUnlimitedUser == 0 && data.warning != 0) {
                        fluxWarningLayout.visibility = View.VISIBLE
                    } else {
                        fluxWarningLayout.visibility = View.GONE
                    }
                }
            }
        )
    }

    /**
     * Dialog listener that adds nothing to SimpleDialogClickListener, so confirming just runs the
     * base behavior.
     */
    private class FlowConfirmListener : SimpleDialogClickListener()

    /**
     * 连接WebSocket
     */
    fun connectSocket() {
        /**
         * Offline, no socket is created, and socketManager stays null.
         */
        if (NetworkUtils.isConnected()) {
            // The JSON subscribes to this live's event channel, with the channel name prefixed by
            // the build type.
            val params = GsonUtil.toJson(
                hashMapOf(
                    Pair("listen", true),
                    Pair(
                        "event",
                        if (DebugConfig.isBeta()) {
                            "beta-activity:$liveId"
                        } else {
                            "v1-activity:$liveId"
                        }
                    )
                )
            )
            // The server host is chosen by build type. Outside beta, one of four numbered hosts is
            // picked at random for each connection, and the current user's id ends the path.
            val socketUrl = if (DebugConfig.isBeta()) {
                "wss://ws0.livehost.example/ws/android/" + UserManager.getInstance().id
            } else {
                "wss://ws" + (1..4).random() + ".livehost.example/ws/android/" + UserManager.getInstance().id
            }
            KLog.debug("socketUrl = $socketUrl")
            // The subscription JSON doubles as the heartbeat, so each heartbeat renews the listen
            // request.
            socketManager = WebSocketManager.WebSocketConfigBuilder(socketUrl)
                .withHeartbeatMessage(params!!)
                .build()
            socketManager?.setListener(object : WebSocketManager.ConnectionListener {
                override fun onMessage(message: String) {
                    KLog.info("接收到的原始数据: $message")
                    dispatchSocketMessage(message, true)
                }

                override fun onConnected() {
                    KLog.debug("onConnected")
                    // The subscription is sent again on each connect, so a reconnect also
                    // re-subscribes.
                    socketManager?.send(params!!)
                }
            })
            socketManager?.connect()
            // Also sent right after connect() is called, before onConnected may have fired.
            socketManager?.send(params)
        }
    }

    private fun dispatchSocketMessage(
        message: String,
        checkSuppress: Boolean,
    ) {
        // One raw message may hold several events; null entries are skipped.
        WebSocketMessageParser.parseEvents(message).forEach {
            if (it != null) {
                KLog.debug(it.javaClass.name)
                when {
                    // This branch is tested first, so when checkSuppress is true it wins over the
                    // branches below for any event that is a BaseEvent. Such an event is only an
                    // id, and its body is fetched over HTTP.
                    it is BaseEvent && checkSuppress -> {
                        KLog.debug("ID消息")
                        // Assumes the id-only event always carries an id; a null id throws here.
                        fetchEventDetail(it.id!!)
                    }

                    it is NoticeEvent -> messages.add(PushMessageBean(it.businessType, noticeData = it.data))
                    it is EnterEvent -> messages.add(PushMessageBean(it.businessType, enterData = it.data))
                    it is CommentEvent -> {
                        // Skips comments this user already added in sendComment. For example,
                        // after posting comment 42 locally, a socket CommentEvent with id 42 is
                        // ignored.
                        if (!messageIds.contains(it.data.id)) {
                            KLog.debug("普通消息")
                            messages.add(PushMessageBean(it.businessType, commentData = it.data))
                        }
                    }
                }
            }
        }
        // The whole shared list is handed to the adapter after each dispatch, even when nothing
        // was added.
        messageAdapter.submitList(messages)
        if (autoScroll) {
            // Jumps to the newest item only if the user was already at the bottom, so reading
            // older messages is not interrupted.
            messageList.scrollToPosition(messages.size - 1)
        }
    }

    /**
     * 获取消息内容
     */
    fun fetchEventDetail(id: String) {
        // The detail host follows the build type, like the socket host.
        val url = if (DebugConfig.isBeta()) {
            "https://ws0.livehost.example/$id"
        } else {
            "https://i.livehost.example/$id"
        }
        // The fetched body is parsed again with checkSuppress false, so it goes to the notice,
        // enter or comment branches instead of fetching once more.
        HttpClient.getStringCallback(this, url) { result ->
            dispatchSocketMessage(result, checkSuppress = false)
        }
    }

    fun sendComment(comment: String) {
        // Rejects anything over 300 characters; 300 is accepted and 301 shows a toast.
        if (comment.length > 300) {
            showToast("评论内容不能超过300个字符")
            return
        }
        HttpClient.requestActivityMap(
            ac = this,
            isShowLoading = true,
            url = "srv/comment",
            params = hashMapOf(
                "activityId" to liveId,
                "content" to comment,
                "verifyCode" to "",
                "mediaType" to 0
            ),
            clazz = CommentData::class.java,
            callback = object : HttpClient.ResultCallback<CommentData> {
                override fun onSuccess(data: CommentData) {
                    // Recording the id before the socket echo arrives lets dispatchSocketMessage
                    // drop the duplicate; a null id in the response throws.
                    messageIds.add(data.id!!)
                    messages.add(PushMessageBean("COMMENT", commentData = data))
                    // Inserts a single item and then scrolls to it whatever the autoScroll state,
                    // since the user just posted it.
                    messageAdapter.notifyItemInserted(messages.size - 1)
                    commentInput.setText("")
                    commentInput.hideKeyboard()
                    commentPanel.visibility = View.GONE
                    messageList.scrollToPosition(messages.size - 1)
                }
            }
        )
    }

    override fun onStartTrackingTouch(
        view: com.jaygoo.widget.RangeSeekBar?,
        isLeft: Boolean,
    ) {
        KLog.info("onStartTrackingTouch")
    }

    @SuppressLint("SetTextI18n")
    override fun onRangeChanged(
        view: com.jaygoo.widget.RangeSeekBar?,
        leftValue: Float,
        rightValue: Float,
        isFromUser: Boolean,
    ) {
        // Only user drags change the zoom, so setProgress calls from zoomIn and zoomOut do not
        // apply the zoom twice.
        if (isFromUser) {
            zoomRatio = leftValue
            KLog.debug("onRangeChanged zoom = $zoomRatio")
            // Clamped before being applied: 0.5 becomes 1, 25 becomes 20, and 3.7 is used as is
            // and labelled "3x". zoomRatio itself keeps the unclamped value.
            val value = if (zoomRatio <= 1.0f) {
                minZoom
            } else if (zoomRatio > maxZoom) {
                maxZoom
            } else {
                zoomRatio
            }
            pusher?.deviceManager?.setCameraZoomRatio(value)
            zoomView.text = "${value.toInt()}" + "x"
        }
        // 显示SeekBar
        if (zoomSeekBar.visibility == View.GONE) {
            zoomSeekBar.visibility = View.VISIBLE
        }
        // 记录当前拖动时间
        if (System.currentTimeMillis() - lastDragTime > 200) {
            KLog.info("拖动")
            lastDragTime = System.currentTimeMillis()
            removeCallbacks(hideSeekBarTask)
            postDelayed(hideSeekBarTask, hideDelay)
        }
    }

    override fun onStopTrackingTouch(
        view: com.jaygoo.widget.RangeSeekBar?,
        isLeft: Boolean,
    ) {
        KLog.info("onStopTrackingTouch")
    }

    @SuppressLint("SetTextI18n")
    fun zoomOut() {
        if (pusher == null) return
        // Each pinch step lowers zoom by 0.2, never below minZoom; 1.1 becomes 1.0.
        zoomRatio -= 0.2f
        if (zoomRatio < minZoom) {
            zoomRatio = minZoom
        }
        KLog.debug("zoomDown zoom = $zoomRatio")
        pusher?.deviceManager?.setCameraZoomRatio(zoomRatio)
        zoomView.text = "${zoomRatio.toInt()}" + "x"
        zoomSeekBar.setProgress(zoomRatio)
    }

    @SuppressLint("SetTextI18n")
    fun zoomIn() {
        if (pusher == null) return
        // Each pinch step adds 0.2, up to maxZoom. From 1.0, five steps reach 2.0; the label shows
        // the truncated value, so 1.8 shows "1x".
        zoomRatio = (zoomRatio + 0.2f).coerceAtLeast(minZoom)
        if (zoomRatio >= maxZoom) {
            zoomRatio = maxZoom
        }
        KLog.debug("zoomUp zoom = $zoomRatio")
        pusher?.deviceManager?.setCameraZoomRatio(zoomRatio)
        zoomView.text = "${zoomRatio.toInt()}" + "x"
        zoomSeekBar.setProgress(zoomRatio)
    }

    // 隐藏SeekBar的延迟时间（毫秒）
    private val hideDelay = 3000L
    /**
     * Hides the zoom bar; onRangeChanged posts it hideDelay milliseconds after the last throttled
     * change.
     */
    private val hideSeekBarTask = Runnable { zoomSeekBar.visibility = View.GONE }

    fun startLivePusher(isVertical: Boolean) {
        // Until this runs, every pusher call in the class is skipped. initData must come first,
        // because hdQuality, fps and frontCamera decide the setup here.
        pusher = V2TXLivePusherImpl(this, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)
        pusher?.apply {
            // The encoder resolution follows the same hdQuality codes as the label set in
            // initData.
            val param = when (hdQuality) {
                0 -> V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x480)
                1 -> V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720)
                else -> V2TXLiveDef.V2TXLiveVideoEncoderParam(V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080)
            }
            // The orientation argument picks portrait or landscape encoding at the chosen
            // resolution.
            param.videoFps = if (fps == 0) 24 else 30
            param.videoResolutionMode = if (isVertical) {
                V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait
            } else {
                V2TXLiveDef.V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModeLandscape
            }
            // Settings are applied before the camera and microphone start.
            setVideoQuality(param)
            // Runs after pusher is assigned, so the beauty state is applied on the first frame.
            applyBeautyLevel()
            setEncoderMirror(false)
            setRenderMirror(V2TXLiveDef.V2TXLiveMirrorType.V2TXLiveMirrorTypeAuto)
            setObserver(object : V2TXLivePusherObserver() {
                override fun onError(code: Int, msg: String?, extraInfo: Bundle?) {
                    super.onError(code, msg, extraInfo)
                    KLog.info(msg)
                    // Codes -6 and -8 get fixed toasts; any other error shows the SDK's message.
                    when (code) {
                        -6 -> showToast("请求服务器超时")
                        -8 -> showToast("连接断开")
                        else -> {
                            KLog.debug("code = $code")
                            showToast(msg)
                        }
                    }
                }

                override fun onWarning(code: Int, msg: String?, extraInfo: Bundle?) {
                    super.onWarning(code, msg, extraInfo)
                    KLog.info(msg)
                    // Code 1101 shows a fixed toast and 1104 is only logged; every other warning
                    // shows the SDK's message.
                    when (code) {
                        1101 -> showToast("您当前网络环境不佳，请尽快更换网络保持正常直播")
                        1104 -> KLog.debug("表示编码器发生改变，可以通过 onWarning 函数的扩展信息中的 codec_type 字段来获取当前的编码格式。\n其中 1 代表 265 编码，0 代表 264 编码。注意 Windows 端不支持此错误码的扩展信息。")
                        else -> {
                            KLog.debug("code = $code")
                            showToast(msg)
                        }
                    }
                }
            })
            // Continuous autofocus until a tap switches it off.
            deviceManager?.enableCameraAutoFocus(true)
            setRenderView(videoView)
            // Starts the preview with the current camera direction, so a switch made before this
            // call is kept.
            startCamera(frontCamera)
            startMicrophone()
        }
    }

    override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
        // Only the direction of the scale factor counts: each callback steps zoom by 0.2 however
        // large the factor is, and a factor of exactly 1 changes nothing.
        val ratio = scaleGestureDetector.scaleFactor
        KLog.debug("Current Scale Factor: $ratio")
        return when {
            ratio > 1 -> {
                zoomIn()
                true
            }

            ratio < 1 -> {
                zoomOut()
                true
            }

            else -> false
        }
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        // Returning true lets the detector deliver onScale calls for this gesture.
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }

    fun applyBeautyLevel() {
        // On uses style 0 with level 6 for smoothing, whitening and ruddiness; off uses style 1
        // with all three at 0.
        if (beautyOn) {
            pusher?.beautyManager?.setBeautyStyle(0)
            pusher?.beautyManager?.setBeautyLevel(6F)
            pusher?.beautyManager?.setWhitenessLevel(6F)
            pusher?.beautyManager?.setRuddyLevel(6F)
        } else {
            pusher?.beautyManager?.setBeautyStyle(1)
            pusher?.beautyManager?.setBeautyLevel(0F)
            pusher?.beautyManager?.setWhitenessLevel(0F)
            pusher?.beautyManager?.setRuddyLevel(0F)
        }
    }
}
