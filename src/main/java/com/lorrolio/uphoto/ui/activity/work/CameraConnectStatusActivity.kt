/*
 * Briefly shows a camera-connected message, then closes itself about 600 ms later. start drops a
 * message that the UploadPipeline already has marked as recent, marks the new one, and passes the
 * message and the brand's enum name as extras. initData turns that name back into a CameraBrand
 * and posts a CameraBrandEvent on the default EventBus. It then puts the shared pipeline into
 * fast-upload mode with that brand and sets isConnectionReady; onDestroy clears isConnectionReady
 * and removes callbacks.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import app.upload.UploadPipeline
import org.greenrobot.eventbus.EventBus
import com.lorrolio.uphoto.databinding.ActivityCameraConnectStatusBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.upload.event.CameraBrandEvent
import com.lorrolio.uphoto.upload.rycusboss.ptp.CameraBrand
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.lorrolio.uphoto.utils.DeviceUtils
import kotlin.jvm.JvmStatic

/**
 * 相机状态页面
 */
class CameraConnectStatusActivity : BaseActivity<ActivityCameraConnectStatusBinding>() {
    override fun getTitleBarView(): View? = null

    /** 相机品牌  */
    var brand = CameraBrand.NONE

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onSkipCreate() {
        // Only phones are locked to portrait; other devices keep their default orientation.
        if (DeviceUtils.isPhone()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        initView()
    }

    override fun initData() {
        // This throws if the cameraBrand extra is absent, and valueOf throws for any name that is
        // not a CameraBrand constant. start always stores cameraBrand.name, so that value reads
        // back correctly.
        val cameraBrand = intent.getStringExtra("cameraBrand")!!
        brand = CameraBrand.valueOf(cameraBrand)

        KLog.warn("发送相机连接成功通知事件")
        EventBus.getDefault().post(CameraBrandEvent(brand))

        val cameraManager = UploadPipeline.getInstance()
        cameraManager.isFastUploadMode = true
        cameraManager.setCameraBrand(brand)
        cameraManager.isConnectionReady = true


        binding.tvMessage.text = getString("message")
        // The page finishes on its own after 600 ms, with no user action needed.
        postDelayed({ finish() }, 600)
    }

    override fun isSkipLayoutInit(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ready flag set in initData is cleared whenever this page is destroyed, whether by
        // the timer or otherwise.
        UploadPipeline.getInstance().isConnectionReady = false
        removeCallbacks()
    }

    companion object {

        /**
         * 开启Activity
         * @param context
         */
        @JvmStatic
        fun start(context: Context, cameraBrand: CameraBrand, message: String) {
            if (UploadPipeline.getInstance().isRecentRequest(message)) { //相同请求忽略
                return
            }
            UploadPipeline.getInstance().markUploadRequestKey(message) //标记有相同请求，忽略n秒的相同请求
            val intent = Intent(context, CameraConnectStatusActivity::class.java)
            intent.putExtra("message", message)
            intent.putExtra("cameraBrand", cameraBrand.name)
            // Without an Activity context there is no task to join, so the launch must ask for a
            // new one.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
