package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 *    desc   :日程提醒列表
 */
data class CalendarRemindBean(
    val activity: ActionBean,
    val activityCalendar: CalendarBean?
) : Serializable
