/*
 * Builds the rows of a message list that can load more pages, showing each MessageBean's time,
 * title and body. Notice types 1 to 4 build a styled body with SpanUtils. Each has a highlighted
 * fragment in color_FC423B and a clickable "服务订购" link that opens ApiUrls.SERVICE_HOME_URL through
 * DialogHelper.requestBrowserArg and X5BrowserWhiteActivity. Any other type shows the formatted
 * plain content and is the only case that shows the tv_open_close view.
 */
package com.lorrolio.uphoto.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.MessageBean
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.blankj.utilcode.util.SpanUtils
import com.lorrolio.uphoto.utils.DialogHelper
import app.ext.DateUtils2
import app.ext.formatDashDateTime
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * Description: 消息适配器
 */
class MessageSettingAdapter(ac: BaseActivity<*>) :
    BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.adapter_message_setting), LoadMoreModule {

    /**
     * Kept for the click spans, which need an activity to show the dialog and start the browser;
     * colours come from the adapter's own context.
     */
    val activity: BaseActivity<*> = ac

    override fun convert(holder: BaseViewHolder, item: MessageBean) {
        // The time is formatted with formatDashDateTime only when stime is present.
        holder.setText(R.id.ps_tv_time, item.stime?.formatDashDateTime())
            .setText(R.id.tv_title, item.title)

        val tvContent = holder.getView<TextView>(R.id.tv_content)
        // Hidden on every bind because holders are reused. Only the plain-content branch shows it
        // again, so a recycled row never keeps the toggle from another message.
        holder.setGone(R.id.tv_open_close, true)
        when(item.noticeType) {
            1 -> {
                // Type 1 means storage is almost full. Only "满额" gets the red colour, and the link
                // uses the title-bar colour with no underline.
                SpanUtils.with(tvContent)
                    .append("尊敬的映目会员：您的账号存储即将")
                    .append("满额").setForegroundColor(ContextCompat.getColor(context, R.color.color_FC423B))
                    .append("，为不影响您的使用，请及时扩容！点击")
                    .append("服务订购")
                    .setClickSpan(ContextCompat.getColor(context, R.color.colorTitleBar), false) {
                        // The value that requestBrowserArg hands to its callback becomes the
                        // browser page title.
                        DialogHelper.requestBrowserArg(activity) {
                            X5BrowserWhiteActivity.startBrowser(activity, ApiUrls.SERVICE_HOME_URL, title = it)
                        }
                    }
                    .append("快捷跳转").create()
            }
            // Type 2 means storage is already full. It builds the same link as type 1, and only
            // the red fragment "已满额" differs.
            2 -> {
                SpanUtils.with(tvContent)
                    .append("尊敬的映目会员：您的账号存储 ")
                    .append("已满额").setForegroundColor(ContextCompat.getColor(context, R.color.color_FC423B))
                    .append("，为不影响您的使用，请及时扩容！点击")
                    .append("服务订购")
                    .setClickSpan(ContextCompat.getColor(context, R.color.colorTitleBar), false) {
                        DialogHelper.requestBrowserArg(activity) {
                            X5BrowserWhiteActivity.startBrowser(activity, ApiUrls.SERVICE_HOME_URL, title = it)
                        }
                    }
                    .append("快捷跳转").create()
            }
            // Type 3 means membership is expiring. If vipTime is null, the red fragment holds only
            // the remaining-days bracket built from expireDay.
            3 -> {
                SpanUtils.with(tvContent)
                    .append("尊敬的映目会员：您的会员将于 ")
                    .append("${item.vipTime?.formatDashDateTime() ?: ""}（剩余${item.expireDay}天）")
                    .setForegroundColor(ContextCompat.getColor(context, R.color.color_FC423B))
                    .append("到期，为不影响您的正常使用，请及时续费！点击")
                    .append("服务订购")
                    .setClickSpan(ContextCompat.getColor(context, R.color.colorTitleBar), false) {
                        DialogHelper.requestBrowserArg(activity) {
                            X5BrowserWhiteActivity.startBrowser(activity, ApiUrls.SERVICE_HOME_URL, title = it)
                        }
                    }
                    .append("快捷跳转").create()
            }
            // Type 4 shows the album's remaining AI retouch quota. A null photoCount shows as 0 in
            // red, so the warning is still complete.
            4 -> {
                SpanUtils.with(tvContent)
                    .append("尊敬的映目会员：您的相册：\"${item.activityTitle}\" AI修图剩余额度仅可修")
                    .append(" ${item.photoCount ?: 0}")
                    .setForegroundColor(ContextCompat.getColor(context, R.color.color_FC423B))
                    .append(" 张，为不影响您的使用，请及时充值！点击")
                    .append("服务订购")
                    .setClickSpan(ContextCompat.getColor(context, R.color.colorTitleBar), false) {
                        DialogHelper.requestBrowserArg(activity) {
                            X5BrowserWhiteActivity.startBrowser(activity, ApiUrls.SERVICE_HOME_URL, title = it)
                        }
                    }
                    .append("快捷跳转").create()
            }
            else -> {
                // Non-null content goes through DateUtils2.formatContent, and null shows an empty
                // body; the expand toggle becomes visible only here.
                tvContent.text = item.content?.let { DateUtils2.formatContent(it) } ?: ""
                holder.setGone(R.id.tv_open_close, false)
            }
        }
    }
}
