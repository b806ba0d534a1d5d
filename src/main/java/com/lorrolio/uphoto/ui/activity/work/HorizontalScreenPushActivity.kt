/*
 * Shows the landscape camera push screen. launch packs the live session parameters into an Intent,
 * and BasePushActivity drives pushing through the views this class returns from its overridden
 * properties. Each property getter looks up a view in the binding, so the base class can work
 * against this layout without holding its own references. initData runs the base setup before
 * calling startLivePusher(false), and onInitData adds close and more-panel click handling on top
 * of the base wiring. onClick lets the base class react first, then hides the more panel on close
 * and shows ivClose again while startTime is still 0L.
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
import com.lorrolio.uphoto.databinding.ActivityHorizontalScreenPushBinding
import com.jaygoo.widget.VerticalRangeSeekBar
import com.tencent.rtmp.ui.TXCloudVideoView

class HorizontalScreenPushActivity : BasePushActivity<ActivityHorizontalScreenPushBinding>() {

    companion object {
        /**
         * Some extra keys differ from the parameter names: hd is stored under "pushHD" and fps
         * under "pushFPS", so any reader must use these exact key strings.
         */
        @JvmStatic
        fun launch(
            context: Context,
            liveId: Int,
            liveName: String,
            pushUrl: String,
            hd: Int,
            fps: Int,
            userId: Int
        ) {
            val intent = Intent(context, HorizontalScreenPushActivity::class.java)
            intent.putExtra("liveId", liveId)
            intent.putExtra("liveName", liveName)
            intent.putExtra("pushUrl", pushUrl)
            intent.putExtra("pushHD", hd)
            intent.putExtra("pushFPS", fps)
            intent.putExtra("userId", userId)
            // A context that is not an Activity has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK there; started from an Activity, the new screen goes onto the
            // caller's task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun initData() {
        super.initData()
        // This runs only after super.initData() returns, so the pusher starts once the base class
        // has finished its own data setup.
        startLivePusher(false)
    }

    /**
     * These getters read binding on every access, so none of them may be used before the binding
     * exists.
     */
    override val videoView: TXCloudVideoView
        get() = binding.pusherView

    override val networkSpeedView: TextView
        get() = binding.info.tvNetwork

    override val networkIcon: ImageView
        get() = binding.info.ivNetwork

    override val timerView: TextView
        get() = binding.info.tvPushTime

    override val onlineCountView: TextView
        get() = binding.tvPeopleNum

    override val inputPanel: LinearLayout
        get() = binding.info.pushInfoDetailsView

    override val inputTrigger: LinearLayout
        get() = binding.info.pushInfoView

    override val zoomSeekBar: VerticalRangeSeekBar
        get() = binding.mSeekBar

    override val zoomView: TextView
        get() = binding.setting.tvZoomUp

    override val cancelButton: TextView
        get() = binding.info.tvCollapse

    override val commentInput: EditText
        get() = binding.comment.etContent

    override val sendButton: TextView
        get() = binding.comment.tvSend

    override val toolbarLayout: LinearLayout
        get() = binding.comment.commentView

    override val commentButton: TextView
        get() = binding.setting.tvComment

    override val controlsLayout: LinearLayout
        get() = binding.setting.pushSettingView

    override val startButton: TextView
        get() = binding.setting.tvPlay

    override val stopButton: TextView
        get() = binding.setting.tvExit

    override val moreButton: ImageView
        get() = binding.setting.ivMore

    override val commentPanel: FrameLayout
        get() = binding.comment.flComment

    override val shareButton: ImageView
        get() = binding.more.ivShare

    override val beautyButton: ImageView
        get() = binding.more.ivBeauty0

    /**
     * The getter calls ImageUtils.getBitmap each time it is read rather than keeping one Bitmap in
     * a field.
     */
    override val virtualCameraBitmap: Bitmap
        get() = ImageUtils.getBitmap(R.drawable.bg_push_pause_02)

    override val inviteButton: ImageView
        get() = binding.more.ivShare

    override val switchCameraButton: ImageView
        get() = binding.more.ivCamera

    override val flashButton: ImageView
        get() = binding.more.ivFlash

    override val micButton: ImageView
        get() = binding.more.ivMicrophone

    override val morePanel: FrameLayout
        get() = binding.moreView

    override val touchArea: FrameLayout
        get() = binding.flView

    override val expandButton: FrameLayout
        get() = binding.shadeView

    override val pauseButton: ImageView
        get() = binding.shade.ivPause

    override val endLiveButton: ImageView
        get() = binding.shade.ivStop

    override val statusText: TextView
        get() = binding.flowWarn.tvFlowWarn

    override val closeButton: ImageView
        get() = binding.ivClose

    override val resumeButton: TextView
        get() = binding.setting.tvRePlay

    override val resumeOverlay: ImageView
        get() = binding.ivPauseBg

    override val fluxWarningLayout: LinearLayout
        get() = binding.flowWarn.llFlowWarnView

    override val fluxCloseButton: ImageView
        get() = binding.flowWarn.ivFlowWarnClose

    override val qualityText: TextView
        get() = binding.info.tvFPS

    override val messageList: RecyclerView
        get() = binding.mRecyclerView

    override fun onInitData() {
        super.onInitData()
        // Registering this activity on moreView as well as tvClose sends taps on both through
        // onClick below, after the base handler has run.
        listOf(binding.tvClose, binding.moreView).forEach { it.setOnClickListener(this) }
        // Makes the beauty option row visible in this layout.
        binding.more.llBeauty0.visibility = View.VISIBLE
        // post puts the width change on the view's message queue, so it runs after the current
        // initialization pass instead of inside it.
        binding.setting.pushSettingView.post { resetSettingWidth() }
    }

    // Once laid out, let the settings panel wrap its content.
    private fun resetSettingWidth() {
        // The cast assumes the panel's parent is a FrameLayout; any other parent type would throw
        // ClassCastException here.
        val layoutParams =
            binding.setting.pushSettingView.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT
        // Assigning layoutParams back requests a new layout; changing the width on the existing
        // object alone would not trigger one.
        binding.setting.pushSettingView.layoutParams = layoutParams
    }

    override fun onClick(view: View) {
        // The base class handles the click first, so shared buttons keep their base behaviour and
        // this override only adds to it.
        super.onClick(view)
        if (view == binding.tvClose) {
            binding.moreView.visibility = View.GONE
            // When startTime is still 0L, ivClose is shown again after the more panel is hidden;
            // otherwise it is left as it is.
            if (startTime == 0L) {
                binding.ivClose.visibility = View.VISIBLE
            }
        }
    }
}
