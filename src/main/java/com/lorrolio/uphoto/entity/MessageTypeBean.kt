package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * 消息分类（未读数及最近一条消息）
 */
data class MessageTypeBean(
    val unReadCount: Int,//未读消息数
    val lastMsg: MessageBean,//最近一条消息
) : Serializable
