/*
 * Describes an activity reminder and derives two display strings from its raw fields. address
 * parses the stored JSON into AddressBean on every read, and formatTime picks a date-range format
 * from the start and end timestamps.
 */
package com.lorrolio.uphoto.entity

import app.ext.formatDotDateTime
import app.ext.formatMonthDayTime
import app.ext.formatTime
import app.ext.isSameDay
import app.ext.isSameMonth
import app.ext.isSameYear
import com.google.gson.Gson
import java.io.Serializable

data class MessageLiveBean(
    val id: Long,
    val activityId: Long,
    val notifyId: Long,
    val notifyTime: Long,
    val activityTitle: String,
    val activityStartTime: Long,
    val activityEndTime: Long,
    val activityAddress: String,
) : Serializable {

    // activityAddress 为 AddressBean 的 JSON
    val address: String get() {
        val address = Gson().fromJson(activityAddress, AddressBean::class.java)
        // When the province equals the city, the province is dropped so the same name is not
        // printed twice.
        return if (address.getProvince() == address.getCity()) {
            address.getCity().orEmpty() + address.getDetail().orEmpty()
        } else {
            address.getProvince().orEmpty() + address.getCity().orEmpty() + address.getDetail().orEmpty()
        }
    }

    val formatTime: String get() {
        // Only a start within the current year can use the same-day or same-month formats;
        // otherwise both ends use the dotted date-time form.
        return if (activityStartTime.isSameYear(System.currentTimeMillis())) {
            when {
                activityStartTime.isSameDay(activityEndTime) -> activityStartTime.formatTime() + " - " + activityEndTime.formatTime()
                activityStartTime.isSameMonth(activityEndTime) -> activityStartTime.formatMonthDayTime() + " - " + activityEndTime.formatMonthDayTime()
                else -> activityStartTime.formatDotDateTime() + " - " + activityEndTime.formatDotDateTime()
            }
        } else {
            activityStartTime.formatDotDateTime() + " - " + activityEndTime.formatDotDateTime()
        }
    }
}
