/*
 * Handles Xiaomi push callbacks. Command results are ignored. An arriving notification has its
 * JSON content parsed into a MessageBean and shown as a system notification. A tapped notification
 * opens the system message screen.
 */
package com.lorrolio.uphoto.ui.receiver

import android.content.Context
import com.lorrolio.uphoto.entity.MessageBean
import com.lorrolio.uphoto.ui.activity.home.message.MessageSystemActivity
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import app.media.NotificationHelper
import rxhttp.wrapper.utils.GsonUtil

/**
 * 小米推送接收（通知到达、通知点击）
 */
class XiaoMiPushReceiver : PushMessageReceiver() {
    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {
        // 注册/取消等命令结果，静默忽略
    }

    override fun onNotificationMessageArrived(context: Context, message: MiPushMessage) {
        KLog.info("onNotificationMessageArrived: $message")
        // 解析服务端下发的推送内容并展示通知
        GsonUtil.fromJson(message.getContent(), MessageBean::class.java)?.let {
            // This runs only when parsing gives a non-null bean; its id is passed through
            // unchanged, and a null content becomes an empty string.
            NotificationHelper.showSystemNotification(
                context,
                it.id,
                it.content ?: ""
            )
        }
    }

    // 用户点击通知栏
    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage) {
        KLog.info("onNotificationMessageClicked: $message")
        // 跳转到消息提醒
        MessageSystemActivity.launcher.start(context)
    }
}
