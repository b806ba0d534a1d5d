/*
 * Keyboard and text helpers for EditText. Hiding works either through InputMethodManager or
 * through ViewUtils focus changes, and showing goes through ViewUtils. trimmedText reads the
 * current text with leading and trailing whitespace removed.
 */
package app.ext

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.lorrolio.uphoto.utils.ViewUtils

fun EditText.dismissKeyboard() {
    ViewUtils.makeUnfocusable(this)
}

fun EditText.hideKeyboard() {
  val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
  imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun EditText.showKeyboard() {
  ViewUtils.requestFocusable(this)
}

fun EditText.toggleKeyboard() {
  val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
  // Only when showSoftInput does not accept the request is the keyboard toggled and focus
  // requested through ViewUtils.
  if (!imm.showSoftInput(this, 0)) {
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    ViewUtils.requestFocusable(this)
  }
}

val EditText.trimmedText: String
  inline get() = text.toString().trim()

@JvmName("dismissKeyboardOf")
fun dismissKeyboard(editText: EditText) = editText.dismissKeyboard()

@JvmName("trimmedTextOf")
fun EditText.getTrimmedText(): String = trimmedText

@JvmName("trimmedTextOfView")
fun getTrimmedText(editText: EditText): String = editText.trimmedText
