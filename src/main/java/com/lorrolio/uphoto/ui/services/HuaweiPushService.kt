/*
 * Receives Huawei push callbacks. A new token is posted on the default EventBus as a
 * HuaweiPushToken event. Token errors are logged as warnings. Incoming messages get only the
 * base-class handling.
 */
package com.lorrolio.uphoto.ui.services

import android.os.Bundle
import org.greenrobot.eventbus.EventBus
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.lorrolio.uphoto.entity.events.HuaweiPushToken
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

class HuaweiPushService : HmsMessageService() {
    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        message?.notification
    }

    override fun onNewToken(token: String?, bundle: Bundle?) {
        KLog.info("华为推送 新token: $token")
        // A null token is dropped without posting any event.
        token?.let { EventBus.getDefault().post(HuaweiPushToken(it)) }
    }

    override fun onTokenError(error: Exception?, bundle: Bundle?) {
        error?.apply {
            KLog.warn("华为推送 token 异常: ${message}")
        }
    }
}
