package app.ext

import app.media.DateUtils2
import com.blankj.utilcode.util.TimeUtils

/**
 * Pads values below 10, e.g. 7 gives "07".
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Long.toTwoDigitString(): String = if (this < 10) "0$this" else this.toString()

/**
 * Rounds half up to whole seconds: 1499 gives 1000 and 1500 gives 2000.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun Long.roundToSecond(): Long = ((this + 500L) / 1000L) * 1000L

/**
 * Compares formatted dates, so the time of day is ignored.
 */
fun Long.isSameDay(time: Long): Boolean {
  return formatChineseDate() == time.formatChineseDate()
}

/**
 * The year is included, so the same month in different years does not match.
 */
fun Long.isSameMonth(time: Long): Boolean {
  return formatChineseYearMonth() == time.formatChineseYearMonth()
}

fun Long.isSameYear(time: Long): Boolean {
  return formatYear() == time.formatYear()
}

fun Long.formatDay(): String = formatWithPattern("dd")

fun Long.formatTime(): String = formatWithPattern("HH:mm")

fun Long.formatMonth(): String = formatWithPattern("MM")

fun Long.formatChineseDateTimeAmPm(): String {
  // The hh field is 12-hour, with the am/pm marker before it.
  return formatWithPattern("yyyy年MM月dd日 a hh:mm")
}

fun Long.formatSlashDateTime(): String {
  return formatWithPattern("yyyy/MM/dd HH:mm")
}

fun Long.formatChineseDate(): String {
  return formatWithPattern("yyyy年MM月dd日")
}

fun Long.formatWithPattern(pattern: String): String = DateUtils2.time2Format(this, pattern)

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
  // The time has no separators, e.g. 14:05:09 gives 140509.
  return formatWithPattern("yyyy年MM月dd日HHmmss")
}

val Long.chineseWeek: String
  inline get() = TimeUtils.getChineseWeek(this)

fun Long.formatYear(): String {
  return formatWithPattern("yyyy")
}
