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
 * Vertical layout of the push screen: each override hands the base activity the view it drives
 * from this screen's binding.
 */
class VerticalScreenPushActivity  : BasePushActivity<ActivityVerticalScreenPushBinding>() {

    override fun getVideoView(): TXCloudVideoView {
        return binding.pusherView
    }

    override fun getInputTrigger(): LinearLayout {
        return binding.info.pushInfoView
    }

    override fun getInputPanel(): LinearLayout {
        return binding.info.pushInfoDetailsView
    }

    override fun getEndLiveButton(): ImageView {
        return binding.shade.ivStop
    }

    override fun getCancelButton(): TextView {
        return binding.info.tvCollapse
    }

    override fun getStatusText(): TextView {
        return  binding.flowWarn.tvFlowWarn
    }

    override fun getFluxWarningLayout(): LinearLayout {
        return binding.flowWarn.llFlowWarnView
    }

    override fun getFluxCloseButton(): ImageView {
        return binding.flowWarn.ivFlowWarnClose
    }

    override fun getCloseButton(): ImageView {
        return binding.ivClose
    }

    override fun getExpandButton(): FrameLayout {
        return binding.shadeView
    }

    override fun getControlsLayout(): LinearLayout {
        return binding.setting.pushSettingView
    }

    override fun getPauseButton(): ImageView {
        return binding.shade.ivPause
    }

    override fun getResumeButton(): TextView {
        return binding.setting.tvRePlay
    }

    override fun getResumeOverlay(): ImageView {
        return binding.ivPauseBg
    }

    override fun getZoomView(): TextView {
        return binding.setting.tvZoomUp
    }

    override fun getZoomSeekBar(): VerticalRangeSeekBar {
        return binding.mSeekBar
    }

    override fun getStopButton(): TextView {
        return binding.setting.tvExit
    }

    override fun getStartButton(): TextView {
        return binding.setting.tvPlay
    }

    override fun getCommentButton(): TextView {
        return binding.setting.tvComment
    }

    override fun getCommentPanel(): FrameLayout {
        return binding.comment.flComment
    }

    override fun getToolbarLayout(): LinearLayout {
        return binding.comment.commentView
    }

    override fun getCommentInput(): EditText {
        return binding.comment.etContent
    }

    override fun getSendButton(): TextView {
        return binding.comment.tvSend
    }

    override fun getMorePanel(): FrameLayout {
        return binding.moreView
    }

    override fun getInviteButton(): ImageView {
        return binding.more.ivShare
    }

    override fun getShareButton(): ImageView {
        return binding.more.ivMicrophone
    }

    override fun getMicButton(): ImageView {
        return binding.more.ivMicrophone
    }

    override fun getFlashButton(): ImageView {
        return binding.more.ivFlash
    }

    override fun getBeautyButton(): ImageView {
        return binding.more.ivBeauty1
    }

    override fun getSwitchCameraButton(): ImageView {
        return binding.more.ivCamera
    }

    override fun getMoreButton(): ImageView {
        return binding.setting.ivMore
    }

    override fun getMessageList(): RecyclerView {
        return binding.mRecyclerView
    }

    override fun getTouchArea(): FrameLayout {
        return binding.flView
    }

    override fun getTimerView(): TextView {
        return binding.info.tvPushTime
    }

    override fun getQualityText(): TextView {
        return binding.info.tvFPS
    }

    override fun getNetworkSpeedView(): TextView {
        return binding.info.tvNetwork
    }

    override fun getNetworkIcon(): ImageView {
        return binding.info.ivNetwork
    }

    override fun getOnlineCountView(): TextView {
        return binding.tvPeopleNum
    }

    /**
     * Decoded from the drawable resource on each call.
     */
    override fun getVirtualCameraBitmap(): Bitmap {
        return ImageUtils.getBitmap(R.drawable.bg_push_pause_01)
    }

    override fun onInitData() {
        // Base setup runs first, so the listeners below are added to what the base activity has
        // already wired.
        super.onInitData()
        // moreBottomView gets a listener too, so taps on the panel body are taken by it and do not
        // fall through to moreView, which would close the panel.
        setOnClickListener(binding.moreView, binding.moreBottomView)
        // Selected and focusable is what lets a marquee-ellipsized TextView scroll its text.
        binding.flowWarn.tvFlowWarn.isSelected = true
        binding.flowWarn.tvFlowWarn.isFocusable = true
        // This layout shows the first beauty entry in the more panel.
        binding.more.llBeauty1.visibility = View.VISIBLE
    }

    override fun initData() {
        super.initData()
        // Pushing starts as soon as the base data setup has finished.
        startLivePusher(true)
    }

    override fun onClick(view: View) {
        // The base activity handles the shared controls first; only the panel backdrop is handled
        // here.
        super.onClick(view)
        when (view) {
            // Tapping the backdrop outside the panel body hides the more panel.
            binding.moreView -> {
                binding.moreView.visibility = View.GONE
                // startTime of 0 means pushing has not begun, so the close button is shown again
                // only before going live.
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
            val intent = Intent(context, VerticalScreenPushActivity::class.java)
            intent.putExtra("liveId", liveId)
            intent.putExtra("liveName", liveName)
            intent.putExtra("pushUrl", pushUrl)
            // hd and fps are stored under the keys pushHD and pushFPS, not under their parameter
            // names.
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
