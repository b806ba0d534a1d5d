/*
 * Shows a centered confirmation dialog that, on confirm, sends a delay request for one live
 * activity and then notifies the app. Callers set the target with withLiveId and withTimes before
 * the user taps confirm. The tap builds a request path from those two fields and sends it through
 * HttpClient with the hosting activity. On success it posts a MessageEvent, toasts the returned
 * text and dismisses.
 */
package app.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import org.greenrobot.eventbus.EventBus
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.events.MessageEvent
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import java.util.Locale

/**
 * 类功能描述：直播延期确认弹窗
 */
class LiveDelayDialogs {
    /**
     * 直播延期确认弹窗
     */
    class LiveDelayConfirmDialog(context: Context) :
        BaseCenterDialog.BaseCenterDialogBuilder<LiveDelayConfirmDialog>(context) {
        /** 直播ID */
        var liveId = 0
        /** 使用次数 */
        var times = 1
        /** Activity 上下文 */
        var activity: BaseActivity<*>? = null

        init {
            // 设置弹窗布局和样式
            setContentView(R.layout.dialog_live_delay_confirm)
            setAnimStyle(0) // 无动画
            setGravity(Gravity.CENTER)
            setOnClickListener(R.id.iv_close, R.id.btn_confirm)
            // The context must be a BaseActivity; any other context fails this cast when the
            // dialog is constructed.
            activity = context as BaseActivity<*>
        }

        /**
         * 设置使用次数
         * @param times 使用次数
         * @return 弹窗实例
         */
        fun withTimes(times: Int): LiveDelayConfirmDialog {
            this.times = times
            return this
        }
        /**
         * 设置直播ID
         * @param liveId 直播ID
         * @return 弹窗实例
         */
        fun withLiveId(liveId: Int): LiveDelayConfirmDialog {
            this.liveId = liveId
            return this
        }

        /**
         * 点击事件处理
         * @param view 被点击的视图
         */
        @SuppressLint("NonConstantResourceId")
        override fun onClick(view: View) {
            when (view.id) {
                R.id.btn_confirm -> {
                    val activity = this.activity
                    if (activity != null) {
                        // Locale.US keeps the digits ASCII; for example, liveId 12 and times 1
                        // give srv/photoActivity/delay/12/1, and an unset liveId sends 0.
                        val postData = String.format(Locale.US, "srv/photoActivity/delay/%d/%d", liveId, times)
                        HttpClient.requestActivity(activity, true, false, postData,
                            null, String::class.java, object : HttpClient.ResultCallback<String> {
                                // Dismissal happens only in this success callback, after the event
                                // is posted and the toast is shown.
                                override fun onSuccess(data: String) {
                                    // Any EventBus subscriber for MessageEvent receives the
                                    // delay_consume_live message before the toast is shown.
                                    EventBus.getDefault().post(MessageEvent("delay_consume_live"))
                                    this@LiveDelayConfirmDialog.toast(data)
                                    this@LiveDelayConfirmDialog.dismiss()
                                }
                            })
                    }
                }

                R.id.iv_close -> {
                    dismiss()
                }
            }
        }
    }
}
