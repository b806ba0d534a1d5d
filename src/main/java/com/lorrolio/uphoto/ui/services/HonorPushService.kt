/*
 * Receives Honor push callbacks for pass-through messages and new tokens, keeps the base-class
 * handling for each, and only logs them; the token is not passed on here.
 */
package com.lorrolio.uphoto.ui.services

import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

class HonorPushService : HonorMessageService() {
    override fun onMessageReceived(message: HonorPushDataMsg?) {
        super.onMessageReceived(message)
        KLog.info("荣耀推送 透传消息: $message")
    }

    override fun onNewToken(pushToken: String?) {
        super.onNewToken(pushToken)
        KLog.info("荣耀推送 新token: $pushToken")
    }
}
