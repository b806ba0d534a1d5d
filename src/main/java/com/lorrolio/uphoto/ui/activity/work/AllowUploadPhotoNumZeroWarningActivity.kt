/*
 * Shows a warning dialog for one live ID whose upload is being stopped, with a message passed in
 * by start. start returns early when the pipeline is skipping waiting photos, and it only launches
 * when the live ID matches the pipeline's current one and isRegisteredClassesOneAvailable is true.
 * While the dialog is open, it sets whetherTheFilenameOrFileNumPart on the shared UploadPipeline
 * singleton and clears whetherOneClickUpload. onDestroy stops upload again for the same live ID
 * and resets the flag.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.upload.UploadPipeline
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityAllowUploadPhotoNumZeroWarningBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity
import kotlin.jvm.JvmStatic

/**
 * 警告窗口，文件名+文件个数不够
 */
class AllowUploadPhotoNumZeroWarningActivity : BaseActivity<ActivityAllowUploadPhotoNumZeroWarningBinding>() {
    /** 直播ID  */
    private var liveId = 0
    /** 拍照管理器  */
    private lateinit var cameraManager: UploadPipeline

    override fun getTitleBarView(): View? = null

    @SuppressLint("DefaultLocale")
    override fun initData() {
        // Touching outside the window does not finish it, so the cancel button is the on-screen
        // way out.
        setFinishOnTouchOutside(false)
        // Read under the same key that start writes; onDestroy reuses this value.
        liveId = getInt("liveId")
        cameraManager = UploadPipeline.getInstance()
        cameraManager.whetherTheFilenameOrFileNumPart = true
        cameraManager.whetherOneClickUpload = false
        cameraManager.stopUploadForStorageWarning(liveId)
        binding.tvError.text = getString("message")
    }

    override fun onInitData() {
        binding.tvCancel.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_cancel -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraManager.stopUploadForStorageWarning(liveId)
        cameraManager.whetherTheFilenameOrFileNumPart = false
    }

    companion object {

        /**
         * 开启Activity
         * @param context
         */
        @JvmStatic
        fun start(context: Context, liveId: Int, message: String) {
            if (UploadPipeline.getInstance().isSkipWaitingPhotos) { //直接忽略
                return
            }
            val intent = Intent(context, AllowUploadPhotoNumZeroWarningActivity::class.java)
            intent.putExtra("liveId", liveId)
            intent.putExtra("message", message)
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (liveId == UploadPipeline.getInstance().liveId && UploadPipeline.getInstance().isRegisteredClassesOneAvailable) { //如果与当前主页面直播ID不一致，则不再显示
                context.startActivity(intent)
            }
        }
    }
}
