/*
 * Trims an amount field's text after each edit to the digit limits given to the constructor, and
 * writes the text back only when the corrected version differs.
 */
package com.lorrolio.uphoto.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an amount field to at most [integerDigits] digits before the point and [decimalDigits]
 * after it; a leading point becomes "0.".
 */
class DecimalTextWatcher(
    private val editText: EditText,
    private val integerDigits: Int,
    private val decimalDigits: Int
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        var fixed = if (text.startsWith(".")) "0$text" else text
        val point = fixed.indexOf('.')
        fixed = if (point < 0) {
            fixed.take(integerDigits)
        } else {
            // Extra points after the first are dropped, e.g. with limits 3 and 2, "1234.5.67"
            // becomes "123" + "." + "56" = "123.56".
            fixed.substring(0, point).take(integerDigits) + "." +
                fixed.substring(point + 1).replace(".", "").take(decimalDigits)
        }
        // setText runs this watcher again; that second pass finds nothing to change, which ends
        // the loop, and the cursor is put at the end.
        if (fixed != text) {
            editText.setText(fixed)
            editText.setSelection(fixed.length)
        }
    }
}
