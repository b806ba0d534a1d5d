/*
 * Vertical-screen live push screen that hands the views of its generated layout binding to
 * BasePushActivity through overridden properties, so the base class can drive them. After the base
 * setup, it makes the more-options panels clickable, shows the beauty option and starts the
 * pusher. Clicks go to the base handler first; this class then only closes the more panel. The
 * companion start method packs the stream parameters into intent extras and launches the screen.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ImageUtils
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityVerticalScreenPushBinding
import com.jaygoo.widget.VerticalRangeSeekBar
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * Each view property reads the binding again on every access rather than caching a view, so a
 * property can only be used once the binding exists.
 */
class VerticalScreenPushActivity  : BasePushActivity<ActivityVerticalScreenPushBinding>() {

    override val videoView: TXCloudVideoView
        get() = binding.pusherView

    override val inputTrigger: LinearLayout
        get() = binding.info.pushInfoView

    override val inputPanel: LinearLayout
        get() = binding.info.pushInfoDetailsView

    override val endLiveButton: ImageView
        get() = binding.shade.ivStop

    override val cancelButton: TextView
        get() = binding.info.tvCollapse

    override val statusText: TextView
        get() = binding.flowWarn.tvFlowWarn

    override val fluxWarningLayout: LinearLayout
        get() = binding.flowWarn.llFlowWarnView

    override val fluxCloseButton: ImageView
        get() = binding.flowWarn.ivFlowWarnClose

    override val closeButton: ImageView
        get() = binding.ivClose

    override val expandButton: FrameLayout
        get() = binding.shadeView

    override val controlsLayout: LinearLayout
        get() = binding.setting.pushSettingView

    override val pauseButton: ImageView
        get() = binding.shade.ivPause

    override val resumeButton: TextView
        get() = binding.setting.tvRePlay

    override val resumeOverlay: ImageView
        get() = binding.ivPauseBg

    override val zoomView: TextView
        get() = binding.setting.tvZoomUp

    override val zoomSeekBar: VerticalRangeSeekBar
        get() = binding.mSeekBar

    override val stopButton: TextView
        get() = binding.setting.tvExit

    override val startButton: TextView
        get() = binding.setting.tvPlay

    override val commentButton: TextView
        get() = binding.setting.tvComment

    override val commentPanel: FrameLayout
        get() = binding.comment.flComment

    override val toolbarLayout: LinearLayout
        get() = binding.comment.commentView

    override val commentInput: EditText
        get() = binding.comment.etContent

    override val sendButton: TextView
        get() = binding.comment.tvSend

    override val morePanel: FrameLayout
        get() = binding.moreView

    override val inviteButton: ImageView
        get() = binding.more.ivShare

    override val shareButton: ImageView
        get() = binding.more.ivShare

    override val micButton: ImageView
        get() = binding.more.ivMicrophone

    override val flashButton: ImageView
        get() = binding.more.ivFlash

    override val beautyButton: ImageView
        get() = binding.more.ivBeauty1

    override val switchCameraButton: ImageView
        get() = binding.more.ivCamera

    override val moreButton: ImageView
        get() = binding.setting.ivMore

    override val messageList: RecyclerView
        get() = binding.mRecyclerView

    override val touchArea: FrameLayout
        get() = binding.flView

    override val timerView: TextView
        get() = binding.info.tvPushTime

    override val qualityText: TextView
        get() = binding.info.tvFPS

    override val networkSpeedView: TextView
        get() = binding.info.tvNetwork

    override val networkIcon: ImageView
        get() = binding.info.ivNetwork

    override val onlineCountView: TextView
        get() = binding.tvPeopleNum

    /**
     * Decodes the drawable into a new Bitmap on every access, because ImageUtils.getBitmap is
     * called each time the property is read.
     */
    override val virtualCameraBitmap: Bitmap
        get() = ImageUtils.getBitmap(R.drawable.bg_push_pause_01)

    override fun onInitData() {
        super.onInitData()
        // Both the panel and its bottom view send clicks to this activity, so they reach onClick
        // below together with the base class's own buttons.
        listOf(binding.moreView, binding.moreBottomView).forEach { it.setOnClickListener(this) }
        // A TextView needs to be selected and focusable for marquee scrolling, which takes effect
        // if its layout sets marquee ellipsizing.
        binding.flowWarn.tvFlowWarn.isSelected = true
        binding.flowWarn.tvFlowWarn.isFocusable = true
        // Makes the first beauty item in the more panel visible on this vertical layout.
        binding.more.llBeauty1.visibility = View.VISIBLE
    }

    override fun initData() {
        super.initData()
        // The pusher is started only after super.initData() returns, so anything the base sets up
        // there is already in place; the true argument goes unchanged to the base method.
        startLivePusher(true)
    }

    override fun onClick(view: View) {
        // The base handler runs first for the shared controls; the when below only adds behaviour
        // for moreView and ignores every other view.
        super.onClick(view)
        when (view) {
            binding.moreView -> {
                binding.moreView.visibility = View.GONE
                // The close button comes back only while startTime still equals 0L; with any other
                // value, hiding the panel leaves the close button as it was.
                if (startTime == 0L) {
                    binding.ivClose.visibility = View.VISIBLE
                }
            }
            else -> {}
        }
    }

    companion object {

        // Opens the push screen; a new task is needed when not started from an Activity
        @JvmStatic
        fun start(
          context: Context,
          liveId: Int,
          liveName: String,
          pushUrl: String,
          hd: Int,
          fps: Int,
          userId: Int
        ) {
            // The extra keys must match the ones the receiving code reads; for example, hd goes
            // under "pushHD" and fps under "pushFPS", not under their parameter names.
            val intent = Intent(context, VerticalScreenPushActivity::class.java)
            intent.putExtra("liveId", liveId)
            intent.putExtra("liveName", liveName)
            intent.putExtra("pushUrl", pushUrl)
            intent.putExtra("pushHD", hd)
            intent.putExtra("pushFPS", fps)
            intent.putExtra("userId", userId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
