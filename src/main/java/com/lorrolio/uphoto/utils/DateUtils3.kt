/*
 * Formats epoch-millisecond timestamps into fixed date and time patterns, compares timestamps by
 * day, year or half-hour slot, and turns durations into text. Most formatters build a new
 * SimpleDateFormat on each call, so they use the device's default time zone at that moment.
 * DOT_DATE_FORMAT and CHINESE_DATE_FORMAT are single shared instances reused across calls.
 * getDayOfYear and getYear write the timestamp into a Calendar that the caller passes in, so
 * isDifferentDay and isDifferentYear leave that Calendar set to the first bean's time.
 */
package com.lorrolio.uphoto.utils

import android.annotation.SuppressLint
import com.blankj.utilcode.util.TimeUtils
import com.lorrolio.uphoto.entity.DateBean
import app.media.DateUtils2
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.min

@SuppressLint("SimpleDateFormat")
object DateUtils3 : DateUtils2() {

    /**
     * Shared instance used only by getTodayDateString, producing four-digit year, month and day
     * separated by dots.
     */
    private val DOT_DATE_FORMAT = SimpleDateFormat("yyyy.MM.dd")

    // 时间单位常量
    const val MILLIS_PER_SECOND = 1000L
    /**
     * Each constant builds on the previous one: a minute is 60,000 ms, an hour is 3,600,000 ms and
     * half an hour is 1,800,000 ms.
     */
    const val MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND
    const val MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE
    const val HALF_HOUR_MILLIS = 30 * MILLIS_PER_MINUTE
    @JvmField
    val MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR
    val MILLIS_PER_31_DAYS = 31 * MILLIS_PER_DAY
    val MILLIS_PER_30_DAYS = 30 * MILLIS_PER_DAY
    val MILLIS_PER_3_DAYS = 3 * MILLIS_PER_DAY

    // 格式化时间
    @JvmStatic
    fun formatTime(time: Long): String? = SimpleDateFormat("HH:mm:ss").format(time)

    // 中文日期格式
    private val CHINESE_DATE_FORMAT = SimpleDateFormat("yyyy年MM月dd日")

    /**
     * Builds a fresh formatter with the same pattern as CHINESE_DATE_FORMAT. formatDate gives the
     * same text through the shared instance.
     */
    @JvmStatic
    fun formatChineseDate(time: Long): String? = SimpleDateFormat("yyyy年MM月dd日").format(time)

    // 格式化日期+时间
    @JvmStatic
    fun formatDateTime(time: Long): String? = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time)

    // 格式化时分
    @JvmStatic
    fun formatHourMinute(time: Long): String? = SimpleDateFormat("HH:mm").format(time)

    // 格式化标准日期时间 yyyy/MM/dd HH:mm
    @JvmStatic
    fun formatDateTimeSlash(time: Long): String? = SimpleDateFormat("yyyy/MM/dd HH:mm").format(time)

    // 格式化紧凑日期时间 yyyyMMddHHmmss
    @JvmStatic
    fun formatCompactDateTime(time: Long): String? = SimpleDateFormat("yyyyMMddHHmmss").format(time)

    // 毫秒级时间对齐到秒
    @JvmStatic
    fun roundToSecond(timeInMillis: Long): Long = (timeInMillis + 500L) / MILLIS_PER_SECOND * MILLIS_PER_SECOND

    // 获取年份中的天数
    @JvmStatic
    fun getDayOfYear(timeInMillis: Long, calendar: Calendar): Int {
        // Overwrites the caller's Calendar. The result is 1 to 366, counted within that calendar's
        // own year only.
        calendar.timeInMillis = timeInMillis
        return calendar[Calendar.DAY_OF_YEAR]
    }

    // 获取今天日期字符串（yyyy.MM.dd格式）
    @JvmStatic
    fun getTodayDateString(): String = DOT_DATE_FORMAT.format(Date())

    // 获取当前系统的今天零点时间
    @JvmStatic
    fun getTodayStartMillis(): Long = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()

    // 获取年份
    @JvmStatic
    fun getYear(timeInMillis: Long, calendar: Calendar): Int {
        // Like getDayOfYear, this leaves the passed Calendar set to timeInMillis.
        calendar.timeInMillis = timeInMillis
        return calendar[Calendar.YEAR]
    }

    // 判断是否超过3天
    @JvmStatic
    fun isOver3DaysAfter(endTime: Long, systemTime: Long): Boolean =
        (endTime + 3 * MILLIS_PER_DAY) < systemTime

    // 判断是否是同一天
    @JvmStatic
    fun isSameDay(time1: Long, time2: Long): Boolean =
        formatTime(time1, "yyyy年MM月dd日") == formatTime(time2, "yyyy年MM月dd日")

    // 解析紧凑日期时间
    @JvmStatic
    fun parseCompactDateTime(timeString: String): Long = try {
        // The input must be eight date digits, a literal T, then six time digits.
        SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.getDefault()).apply {
            // The string is read as GMT+8 whatever the device zone is, so the same text always
            // gives the same epoch value.
            timeZone = TimeZone.getTimeZone("GMT+8")
        }.parse(timeString)!!.time
    } catch (e: ParseException) {
        // An unparseable string does not throw to the caller. It returns -1, so callers must test
        // for -1.
        e.printStackTrace()
        -1L
    }

    // 格式化日期时间分钟
    fun formatDateTimeMinute(time: Long): String? = SimpleDateFormat("yyyy-MM-dd HH:mm").format(time)

    // 格式化月日时间
    fun formatMonthDayTime(time: Long): String? = SimpleDateFormat("MM月dd HH:mm").format(time)

    // 分割日期时间为数组
    fun splitDateTime(time: Long): Array<String> {
        val format = SimpleDateFormat("yyyy年MM/dd HH:mm")
        val cal = Calendar.getInstance().apply { timeInMillis = time }
        // The three slots are the year followed by 年, then MM/dd, then HH:mm, all in the default
        // time zone.
        val splitArray = Array(3) { "" }
        splitArray[0] = "${cal[Calendar.YEAR]}年"
        splitArray[1] = SimpleDateFormat("MM/dd").format(cal.time)
        splitArray[2] = SimpleDateFormat("HH:mm").format(cal.time)
        return splitArray
    }

    // 格式化到期日
    fun formatDueDate(time: Long): String? = SimpleDateFormat("yyyy.MM.dd 到期").format(time)

    // 格式化中文日期
    fun formatDate(time: Long): String? = CHINESE_DATE_FORMAT.format(time)

    // 获取时间常量
    fun getMaxMonthMillis(): Long = MILLIS_PER_31_DAYS
    fun getThirtyDaysMillis(): Long = MILLIS_PER_30_DAYS
    /**
     * Gives the number of days, 28 to 31, in the current month of the default calendar.
     */
    fun getActualMaxDayOfMonth(): Int = Calendar.getInstance().apply { time = Date() }.getActualMaximum(Calendar.DAY_OF_MONTH)
    /**
     * Same as above, but for the month that contains date.
     */
    fun getMaxDayOfMonth(date: Date): Int = Calendar.getInstance().apply { time = date }.getActualMaximum(Calendar.DAY_OF_MONTH)
    fun getHalfHourMillis(): Long = HALF_HOUR_MILLIS
    fun getHourMillis(): Long = MILLIS_PER_HOUR
    fun getThreeDaysMillis(): Long = MILLIS_PER_3_DAYS
    fun getMinuteMillis(): Long = MILLIS_PER_MINUTE

    // 获取中文星期
    fun getChineseWeekDay(time: String?): String? = TimeUtils.getChineseWeek(time, SimpleDateFormat("yyyy-MM-dd"))

    // 设置选择日期范围
    fun setSelectDateRange(selectStartDate: Calendar, selectEndDate: Calendar) {
        // Keeps each calendar's date and sets the start to 09:00:00.000 and the end to
        // 18:00:00.000. Both calendars are changed in place.
        selectStartDate[Calendar.HOUR_OF_DAY] = 9
        selectStartDate[Calendar.MINUTE] = 0
        selectStartDate[Calendar.SECOND] = 0
        selectStartDate[Calendar.MILLISECOND] = 0

        selectEndDate[Calendar.HOUR_OF_DAY] = 18
        selectEndDate[Calendar.MINUTE] = 0
        selectEndDate[Calendar.SECOND] = 0
        selectEndDate[Calendar.MILLISECOND] = 0
    }

    // 判断是否不同天
    fun isDifferentDay(preDateBean: DateBean, nextDateBean: DateBean, mCalendar: Calendar): Boolean =
        getDayOfYear(nextDateBean.halfDate, mCalendar) != getDayOfYear(preDateBean.halfDate, mCalendar)

    // 判断是否超过3天
    fun isOver3DaysFromNow(endTime: Long): Boolean = (endTime + 3 * MILLIS_PER_DAY) < System.currentTimeMillis()

    // 判断是否同一时段
    fun isSameTimeSlot(timestamp1: Long, timestamp2: Long): Boolean {
        // Both timestamps are read in the default zone. They match only when year, month, day and
        // hour are equal and both minutes fall in the same half of the hour.
        val cal1 = Calendar.getInstance().apply { timeInMillis = timestamp1 }
        val cal2 = Calendar.getInstance().apply { timeInMillis = timestamp2 }

        val sameYear = cal1[Calendar.YEAR] == cal2[Calendar.YEAR]
        val sameMonth = cal1[Calendar.MONTH] == cal2[Calendar.MONTH]
        val sameDay = cal1[Calendar.DAY_OF_MONTH] == cal2[Calendar.DAY_OF_MONTH]
        val sameHour = cal1[Calendar.HOUR_OF_DAY] == cal2[Calendar.HOUR_OF_DAY]
        val min1 = cal1[Calendar.MINUTE]
        val min2 = cal2[Calendar.MINUTE]
        // The split is at minute 30: 10:00 and 10:29 match, but 10:29 and 10:30 do not.
        val inSameHalf = (min1 < 30 && min2 < 30) || (min1 >= 30 && min2 >= 30)

        return sameYear && sameMonth && sameDay && sameHour && inSameHalf
    }

    // 判断是否不同年
    fun isDifferentYear(preDateBean: DateBean, nextDateBean: DateBean, mCalendar: Calendar): Boolean =
        getYear(nextDateBean.halfDate, mCalendar) != getYear(preDateBean.halfDate, mCalendar)

    // 格式化时长
    fun formatDuration(time: Long): String {
        // Anything under one second gives an empty string. Whole hours are dropped by % 3600, so
        // 3,725,000 ms (3725 s) gives minutes 125/60 = 2 and seconds 5, shown as "02:05".
        if (time < MILLIS_PER_SECOND) return ""
        val totalSeconds = time / MILLIS_PER_SECOND
        val minutes = (totalSeconds % 3600) / 60
        val minuteStr = if (minutes < 10L) "0$minutes" else minutes.toString()
        val seconds = totalSeconds % 60
        val secondStr = if (seconds < 10L) "0$seconds" else seconds.toString()
        return "$minuteStr:$secondStr"
    }

    // 格式化带单位的时长
    fun formatDurationWithUnits(millis: Long, precision: Int): String {
        // A negative duration or a precision of zero or less gives an empty string. Precision
        // above 5 is capped at 5, the number of units.
        if (millis < 0L || precision <= 0) return ""
        val actualPrecision = min(precision, 5)
        val units = arrayOf("天", "小时", "分钟", "秒", "毫秒")

        // Zero is shown in the smallest unit allowed: precision 2 gives "0小时".
        if (millis == 0L) return "0${units[actualPrecision - 1]}"

        val builder = StringBuilder()
        var remaining = millis
        // 从最大单位（天）开始计算
        val durations = longArrayOf(MILLIS_PER_DAY, MILLIS_PER_HOUR, MILLIS_PER_MINUTE, MILLIS_PER_SECOND, 1L)

        // Splits greedily from days down, skipping units whose value is 0 and dropping any
        // remainder below the last allowed unit. For 90,061,001 ms at precision 4 this gives
        // "1天1小时1分钟1秒" and drops the 1 ms. 500 ms at precision 4 gives an empty string.
        for (i in 0 until actualPrecision) {
            val unit = durations[i]
            if (remaining >= unit) {
                val value = remaining / unit
                remaining -= value * unit
                builder.append(value).append(units[i])
            }
        }
        return builder.toString()
    }
}
