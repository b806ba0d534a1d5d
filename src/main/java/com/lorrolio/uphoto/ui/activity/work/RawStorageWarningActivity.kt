/*
 * Shows a warning screen for one live ID and pauses the upload pipeline for it. initData reads the
 * liveId extra, turns skip-waiting-photos on and one-click uploading off, then calls
 * stopUploadForStorageWarning, which onDestroy calls again. The companion start method is the
 * entry point: it opens the screen only when the pipeline is not already skipping and is on the
 * same live.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import app.upload.UploadPipeline
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityRawStorageWarningBinding
import com.lorrolio.uphoto.ui.activity.BaseActivity

class RawStorageWarningActivity : BaseActivity<ActivityRawStorageWarningBinding>() {
    private var liveId = 0
    private lateinit var mCameraManager: UploadPipeline

    override fun getTitleBarView(): View? {
        return null
    }

    @SuppressLint("DefaultLocale")
    override fun initData() {
        liveId = getInt("liveId")
        mCameraManager = UploadPipeline.getInstance3()
        mCameraManager.setSkipWaitingPhotos(true)
        mCameraManager.setOneClickUploading(false)
        mCameraManager.stopUploadForStorageWarning(liveId)
        // Touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false)
    }

    override fun onInitData() {
        binding.tvCommit.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.tvCommit) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCameraManager.stopUploadForStorageWarning(liveId)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, liveId: Int) {
            var isRegisterDrivers = false
            // initData sets this flag to true, so later start calls return here while it stays set
            // and warnings do not stack.
            if (UploadPipeline.getInstance3().isSkipWaitingPhotos()) return
            val intent = Intent(context, RawStorageWarningActivity::class.java)
            intent.putExtra("liveId", liveId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // Only shown for the live the pipeline is currently working on
            if (liveId == UploadPipeline.getInstance3().getLiveId() && UploadPipeline.getInstance3()
                    .isRegisteredClassesOneAvailable()
            ) {
                isRegisterDrivers = true
            }

            if (isRegisterDrivers) {
                context.startActivity(intent)
            }
        }
    }
}
