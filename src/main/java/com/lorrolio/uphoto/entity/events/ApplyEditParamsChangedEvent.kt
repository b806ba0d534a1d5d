package com.lorrolio.uphoto.entity.events

/**
 * 应用修图参数发生变化的事件
 */
data class ApplyEditParamsChangedEvent(
    val enabled: Boolean  // 是否启用应用修图入口
)
