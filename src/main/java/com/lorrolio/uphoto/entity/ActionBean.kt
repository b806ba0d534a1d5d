/*
 * Serializable activity record whose computed properties turn raw fields into display text. The
 * address field holds JSON that Gson parses into an AddressBean on every read. The start and end
 * timestamps become a range string. How precise that string is depends on whether the start is in
 * the current year and how much the end shares with the start.
 */
package com.lorrolio.uphoto.entity

import app.ext.formatDayTime
import app.ext.formatDotDateTime
import app.ext.formatMonthDayTime
import app.ext.formatTime
import app.ext.isSameDay
import app.ext.isSameMonth
import app.ext.isSameYear
import com.google.gson.Gson
import java.io.Serializable

data class ActionBean(
    val id: Long,
    val activityId: Long,
    val title: String,
    val address: String?,
    val des: String,
    val startTime: Long,
    val endTime: Long,
    val activityUrl: String?,
    val empowerCount: Long?,
    val isPay: Int?,
    val photoNum: Long,
    val empowerConsumeType: Int,
    val bannerUrl: String,
    val totalFlux: Double,
    val totalFluxStr: String,
    var empowerType: Int,
    //是否为Photo Live模式：0-否，1-是
    var photoLive: Int,
) : Serializable {
    val addressDetails: String
        get() {
            // A null address yields an empty string, and no parsing happens.
            if (address == null) return ""
            Gson()
                .fromJson(address, AddressBean::class.java).apply {
                    // The return inside apply leaves the getter itself. When province equals city,
                    // the city is not repeated: province "A", city "A", detail "B" gives "AB",
                    // while province "P", city "C", detail "D" gives "PCD".
                    return if (getProvince() == getCity()) getCity().orEmpty() + getDetail().orEmpty()
                    else getProvince().orEmpty() + getCity().orEmpty() + getDetail().orEmpty()
                }
        }

    val formatTime: String
        get() {
            // For a start in the current year, the end shows only what can differ from the start.
            // If both fall on the same day, the result is formatDayTime(start) plus
            // formatTime(end), and each wider gap adds more fields to the end.
            if (isSameYear(startTime, System.currentTimeMillis())) {
                return if (isSameDay(startTime, endTime)) formatDayTime(startTime) + " - " + formatTime(
                    endTime
                )
                else if (isSameMonth(startTime, endTime)) formatMonthDayTime(startTime) + " - " + formatDayTime(
                    endTime
                )
                else if (isSameYear(startTime, endTime)) formatMonthDayTime(startTime) + " - " + formatMonthDayTime(
                    endTime
                )
                else formatDotDateTime(startTime) + " - " + formatDotDateTime(
                    endTime
                )
            } else {
                // For a start outside the current year, the start always uses formatDotDateTime.
                // The end is shortened by the same same-day, same-month and same-year checks as
                // above.
                return if (isSameDay(startTime, endTime)) formatDotDateTime(startTime) + " - " + formatTime(
                    endTime
                )
                else if (isSameMonth(startTime, endTime)) formatDotDateTime(startTime) + " - " + formatDayTime(
                    endTime
                )
                else if (isSameYear(startTime, endTime)) formatDotDateTime(startTime) + " - " + formatMonthDayTime(
                    endTime
                )
                else formatDotDateTime(startTime) + " - " + formatDotDateTime(
                    endTime
                )
            }
        }

    /**
     * Only the value 1 counts as live; 0 and any other value read as false.
     */
    val isPhotoLive: Boolean
        get() = photoLive == 1
}
