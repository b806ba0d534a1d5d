/*
 * Formats epoch-millisecond times into fixed patterns, and parses text back to millis with
 * TimeUtils. Every pattern-based formatter passes through formatWithPattern to
 * DateUtils2.formatTime. The same-day, same-month and same-year checks compare the formatted
 * strings of both times, not their millisecond distance. JvmName wrappers give Java callers static
 * forms that take the time as an argument.
 */
package app.ext

import app.media.DateUtils2
import com.blankj.utilcode.util.TimeUtils

/**
 * Pads single digits with one leading zero: 7 gives "07" and 42 gives "42".
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Long.toTwoDigitString(): String = if (this < 10) "0$this" else this.toString()

/**
 * Rounds to the nearest whole second, with halves going up: 1499 gives 1000 and 1500 gives 2000.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Long.roundToSecond(): Long = ((this + 500L) / 1000L) * 1000L

/**
 * Two times match when their year-month-day strings are equal, so 23:59 and 00:01 of the next day
 * differ even though they are two minutes apart.
 */
fun Long.isSameDay(time: Long): Boolean {
  return formatChineseDate() == time.formatChineseDate()
}

fun Long.isSameMonth(time: Long): Boolean {
  return formatChineseYearMonth() == time.formatChineseYearMonth()
}

/**
 * Only the year text is compared, so any two times within the same calendar year match.
 */
fun Long.isSameYear(time: Long): Boolean {
  return formatYear() == time.formatYear()
}

fun Long.formatDay(): String = formatWithPattern("dd")

fun Long.formatTime(): String = formatWithPattern("HH:mm")

fun Long.formatMonth(): String = formatWithPattern("MM")

fun Long.formatChineseDateTimeAmPm(): String {
  // The a field puts the AM/PM marker before a 12-hour hh clock.
  return formatWithPattern("yyyy年MM月dd日 a hh:mm")
}

fun Long.formatSlashDateTime(): String {
  return formatWithPattern("yyyy/MM/dd HH:mm")
}

fun Long.formatChineseDate(): String {
  return formatWithPattern("yyyy年MM月dd日")
}

/**
 * Every pattern-based formatter in this file ends here, so DateUtils2.formatTime decides the time
 * zone and locale for all of them.
 */
fun Long.formatWithPattern(pattern: String): String = DateUtils2.formatTime(this, pattern)

fun Long.formatChineseDateTimeShort(): String {
  return formatWithPattern("yyyy年MM月dd日 HH:mm")
}

fun Long.formatDashDateTime(): String {
  return formatWithPattern("yyyy-MM-dd HH:mm")
}

fun Long.formatDotDateTime(): String {
  return formatWithPattern("yyyy.MM.dd HH:mm")
}

fun Long.formatMonthDayTime(): String {
  return formatWithPattern("MM.dd HH:mm")
}

fun Long.formatChineseYearMonth(): String {
  return formatWithPattern("yyyy年MM月")
}

fun Long.formatDashDate(): String {
  return formatWithPattern("yyyy-MM-dd")
}

fun Long.formatDayTime(): String {
  return formatWithPattern("dd HH:mm")
}

fun Long.formatChineseDateTimeSeconds(): String {
  // Hours, minutes and seconds have no separators, so 14:30:05 ends the text as 143005.
  return formatWithPattern("yyyy年MM月dd日HHmmss")
}

val Long.chineseWeek: String
  inline get() = TimeUtils.getChineseWeek(this)

fun Long.formatYear(): String {
  return formatWithPattern("yyyy")
}

val Long.formatYear: String
  inline get() = formatYear()

// The same formats called with the time as an argument.

@JvmName("formatWithPatternOf")
fun formatWithPattern(time: Long, pattern: String): String = time.formatWithPattern(pattern)

@JvmName("formatDayOf")
fun formatDay(time: Long): String = time.formatDay()

@JvmName("formatTimeOf")
fun formatTime(time: Long): String = time.formatTime()

@JvmName("formatMonthOf")
fun formatMonth(time: Long): String = time.formatMonth()

@JvmName("formatChineseYearMonthOf")
fun formatChineseYearMonth(time: Long): String = time.formatChineseYearMonth()

@JvmName("formatDashDateOf")
fun formatDashDate(time: Long): String = time.formatDashDate()

@JvmName("formatDotDateTimeOf")
fun formatDotDateTime(time: Long): String = time.formatDotDateTime()

@JvmName("formatDayTimeOf")
fun formatDayTime(time: Long): String = time.formatDayTime()

@JvmName("formatMonthDayTimeOf")
fun formatMonthDayTime(time: Long): String = time.formatMonthDayTime()

@JvmName("isSameDayOf")
fun isSameDay(time: Long, other: Long): Boolean = time.isSameDay(other)

@JvmName("isSameMonthOf")
fun isSameMonth(time: Long, other: Long): Boolean = time.isSameMonth(other)

@JvmName("isSameYearOf")
fun isSameYear(time: Long, other: Long): Boolean = time.isSameYear(other)

/**
 * Parses a date text in the given pattern; text that does not match gives -1.
 */
fun String.toDate(pattern: String): Long = TimeUtils.string2Millis(this, pattern)

/**
 * Passes a nullable text on to TimeUtils.string2Millis unchanged.
 */
fun dateToMillis(time: String?, pattern: String): Long = TimeUtils.string2Millis(time, pattern)

/**
 * Does the same call as dateToMillis.
 */
fun parseTimeMillis(time: String?, pattern: String): Long = TimeUtils.string2Millis(time, pattern)

/**
 * The day of the week in Chinese, e.g. 星期一.
 */
fun getChineseWeek2(time: Long): String = TimeUtils.getChineseWeek(time)
