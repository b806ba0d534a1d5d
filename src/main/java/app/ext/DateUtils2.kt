package app.ext

import androidx.core.text.HtmlCompat
import com.blankj.utilcode.util.TimeUtils
import com.lorrolio.uphoto.utils.PatternUtils
import com.lorrolio.uphoto.utils.PhotoStringUtils

/**
 * Text helpers of the account and message screens: masked phone and id numbers, the password
 * rule, date texts to milliseconds and message content to plain text.
 */
object DateUtils2 {

  /** 13812345678 gives 138****5678; other lengths are shown as they are. */
  @JvmStatic
  fun maskPhone(phone: String?): String = PhotoStringUtils.maskPhoneNumber(phone)

  @JvmStatic
  fun formatPhone(phone: String?): String = maskPhone(phone)

  /** Keeps the first and the last four characters, e.g. 1101**********1234. */
  @JvmStatic
  fun maskIdCard(idCard: String?): String {
    if (idCard == null) return ""
    if (idCard.length <= 8) return idCard
    return idCard.take(4) + "*".repeat(idCard.length - 8) + idCard.takeLast(4)
  }

  @JvmStatic
  fun isValidPassword(password: String): Boolean = PatternUtils.isValidPassword(password)

  /** Text that does not match the pattern gives -1. */
  @JvmStatic
  fun parseToMillis(time: String, pattern: String): Long = TimeUtils.string2Millis(time, pattern)

  /** Parses yyyy-MM-dd HH:mm:ss. */
  @JvmStatic
  fun parseDefaultToMillis(time: String): Long = TimeUtils.string2Millis(time)

  /** Message content may carry HTML markup; this gives its plain text. */
  @JvmStatic
  fun formatContent(content: String): String =
    HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
}
