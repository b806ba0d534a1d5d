/*
 * Shows a camera error page with a title and message and, optionally, links to camera adaptation
 * and a common-questions page. showError drops a message that the UploadPipeline already has
 * marked as recent, and when isSaveErrorMessage is true it marks the message before launching.
 * start is the shortcut with the default title, no links and marking on. Every intent goes through
 * onNewIntent, which ignores one arriving within a second of the last shown one and otherwise
 * refreshes the text and links. While open, the page sets isConnectionReady, clears it in
 * onDestroy, and finishes on listed event states once a camera name is known.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import app.upload.UploadPipeline
import com.lorrolio.uphoto.databinding.ActivityCameraErrorBinding
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.ui.activity.home.CameraAdapterActivity
import com.lorrolio.uphoto.upload.event.CameraStateEvent
import com.lorrolio.uphoto.upload.event.ReadCameraPhotoEvent
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DeviceUtils
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CameraErrorActivity : BaseActivity<ActivityCameraErrorBinding>() {
    override fun getTitleBarView(): View? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onSkipCreate() {
        if (DeviceUtils.isPhone()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        initView()
    }

    override fun initData() {
        // The launching intent takes the same path as later ones, so the first display also starts
        // the one-second throttle window.
        onNewIntent(intent)
    }

    override fun onInitData() {
        super.onInitData()
        listOf(binding.imClose, binding.tvCameraAdapter, binding.tvCameraConnectQuestion).forEach { it.setOnClickListener(this) }
    }

    override fun isEventBusEnabled(): Boolean {
        // Inverts the base class's answer; the two @Subscribe handlers below only get events when
        // this ends up true.
        return !super.isEventBusEnabled()
    }

    /**
     * 收到了相机事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCameraStatesEvent(cameraStateEvent: CameraStateEvent) {
        KLog.debug("收到通知 CameraStateEvent =" + cameraStateEvent.state)
        when (cameraStateEvent.state) {
            // These states close the page only when the pipeline reports a non-empty camera name;
            // any other state leaves it open.
            0, 1, 3, 7 -> {
                val cameraName = UploadPipeline.getInstance().cameraProductNameAndModel //相机显示的名称
                if (cameraName.isNotEmpty()) {//检测到已经连接
                    finish()
                }
            }
        }
    }

    override fun onClick(view: View) {
        if (view === binding.imClose) {
            finish()
        } else if (view === binding.tvCameraAdapter) {//相机适配
            CameraAdapterActivity.start(this)
        } else if (view === binding.tvCameraConnectQuestion) { //链接
            X5BrowserWhiteActivity.launchWithTitle(this, ApiUrls.PROBLEM_HOME_URL, "常见问题")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UploadPipeline.getInstance().isConnectionReady = false
    }


    /** 最后显示时间  */
    var lastShowTime: Long = 0

    override fun onNewIntent(intent: Intent) {
        //1s内忽略
        val millis = System.currentTimeMillis()
        // lastShowTime starts at 0, so the first intent always passes. Intents at 0 ms and 800 ms
        // show only the first, leaving its text in place, while one at 1,200 ms is shown.
        if (millis - lastShowTime > 1000) {
            lastShowTime = millis
            UploadPipeline.getInstance().isConnectionReady = true
            super.onNewIntent(intent)
            binding.tvError.text = intent.getStringExtra("message")
            binding.tvTitle.text = intent.getStringExtra("titleName")
            if (getBoolean("isShowQuestion")) {
                binding.tvCameraAdapter.visibility = View.VISIBLE
                binding.tvCameraConnectQuestion.visibility = View.VISIBLE
            } else {
                binding.tvCameraAdapter.visibility = View.GONE
                binding.tvCameraConnectQuestion.visibility = View.GONE
            }
        }
    }

    /**
     * 读取相机照片事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadCameraPhotoEvent(event: ReadCameraPhotoEvent) {
        when (event.state) {
            -106, -104, -102, 100 -> {
                val cameraName = UploadPipeline.getInstance().cameraProductNameAndModel //相机显示的名称
                if (cameraName.isNotEmpty()) {//检测到已经连接
                    finish()
                }
            }
        }
    }


    companion object {

        /**
         * 显示消息  不显示相机适配和问题
         *
         * @param context
         * @param message
         */
        @JvmStatic
        fun start(context: Context, message: String) {
            showError(context, "温馨提示", message, false, true)
        }

        /**
         * 显示错误
         *
         * @param context
         * @param title                    标题名称，默认【温馨提示】
         * @param message
         * @param isShowConnectionQuestion 是否显示相机适配和问题
         * @param isSaveErrorMessage       是否进行请新,防止快速启动重复请求
         */
        @JvmStatic
        fun showError(context: Context, title: String, message: String, isShowConnectionQuestion: Boolean, isSaveErrorMessage: Boolean) {
            // This check runs even when isSaveErrorMessage is false, so a message marked earlier
            // still suppresses this call.
            if (UploadPipeline.getInstance().isRecentRequest(message)) { //相同请求忽略
                return
            }
            KLog.debug("CameraErrorActivity：$title")
            if (isSaveErrorMessage) {
                UploadPipeline.getInstance().markUploadRequestKey(message) //标记有相同请求，忽略n秒的相同请求
            }
            val intent = Intent(context, CameraErrorActivity::class.java).apply {
                putExtra("message", message)
                putExtra("titleName", title)
                putExtra("isShowQuestion", isShowConnectionQuestion)
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }
}
