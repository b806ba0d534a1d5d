package com.lorrolio.uphoto.ui.receiver

import com.vivo.push.sdk.OpenClientPushMessageReceiver

/**
 * vivo 推送接收（默认接收器实现）
 */
class VivoPushReceiver : OpenClientPushMessageReceiver()
