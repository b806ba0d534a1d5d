/*
 * Shows the summary after a live push ends. launch passes the session name, start time and total
 * duration as ready-made strings, and initData puts them straight into text views before fetching
 * the rest. loadStatistics requests the counters for liveId and fills four number fields when the
 * response arrives. The stored liveId is also what the share button passes to ShareHelper, with
 * this activity as the share result listener. Tapping tvGoWork posts a PayInfoBean(1) on the
 * default EventBus and then closes the screen.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import org.greenrobot.eventbus.EventBus
import com.gyf.immersionbar.ImmersionBar
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.databinding.ActivityLivePushEndBinding
import com.lorrolio.uphoto.entity.PayInfoBean
import com.lorrolio.uphoto.entity.PushEndInfoBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.utils.ShareHelper
import app.upload.callback.ShareResultListener
import java.util.Locale

class LivePushEndActivity : BaseActivity<ActivityLivePushEndBinding>(), ShareResultListener {

    companion object {
        fun launch(
            context: Context,
            liveId: Int,
            liveName: String,
            beginTime: String,
            pushTimeTotal: String
        ) {
            val intent = Intent(context, LivePushEndActivity::class.java).apply {
                putExtra("liveId", liveId)
                putExtra("liveName", liveName)
                putExtra("pushStartTime", beginTime)
                putExtra("pushTimeTotal", pushTimeTotal)
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }
    }

    /**
     * This stays 0 until initData reads the extra; both the statistics request and the share click
     * use this value.
     */
    private var liveId: Int = 0

    override fun getTitleBarView(): View {
        return binding.mTitleBar
    }

    override fun initData() {
        liveId = getInt("liveId")
        binding.tvLiveName.text = getString("liveName")
        binding.tvStartTime.text = getString("pushStartTime")
        binding.tvPushTime.text = getString("pushTimeTotal")
        loadStatistics(liveId)
    }

    override fun onInitData() {
        setOnClickListener(R.id.tvGoWork, R.id.ivShare)
    }

    /**
     * ImmersionBar makes the status bar transparent with dark icons and keeps the navigation bar
     * white. Its titleBar call pads mTitleBar so it is not drawn under the status bar.
     */
    override fun initStatusBar() {
        setStatusBar(R.color.transparent, false, false)
        ImmersionBar.with(this)
            .statusBarColor(R.color.transparent)
            .fitsSystemWindows(false)
            .navigationBarColor(R.color.white)
            .statusBarDarkFont(true, 0.2f)
            .titleBar(binding.mTitleBar)
            .init()
    }

    private fun loadStatistics(liveId: Int) {
        // Locale.US keeps %d in ASCII digits whatever the device locale, so a liveId of 42 always
        // yields "srv/activity/42/statistics".
        HttpClient.requestActivityCached<PushEndInfoBean>(
            this, true, false,
            String.format(Locale.US, "srv/activity/%d/statistics", liveId),
            null,
            PushEndInfoBean::class.java,
            null,
            object : HttpClient.ResponseCallback<PushEndInfoBean> {
                override fun onSuccess(data: PushEndInfoBean) =
                    data.let {
                        // Fields do not map to views by matching names: tvPeopleNum takes
                        // participantsUvNum, while tvLookNum takes participantsNum.
                        binding.tvPeopleNum.text = "${it.participantsUvNum}"
                        binding.tvLikeNum.text = "${it.likeNum}"
                        binding.tvLookNum.text = "${it.participantsNum}"
                        binding.tvCommentNum.text = "${it.commentNum}"
                    }

            }
        )
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.tvGoWork -> {
                // Posting before finish lets subscribers receive the event while this screen is
                // still alive.
                EventBus.getDefault().post(PayInfoBean(1))
                finish()
            }

            R.id.ivShare -> ShareHelper.shareActivityCustom(this, liveId, this)
        }
    }
}
