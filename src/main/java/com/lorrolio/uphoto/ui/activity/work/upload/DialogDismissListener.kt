/*
 * Dialog action listener whose action has an empty body, so invoking it changes nothing.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import com.lorrolio.uphoto.ui.dialog.DialogCallbacks
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

internal class DialogDismissListener : DialogCallbacks.DialogActionListener {
    override fun onAction(dialog: BaseCenterDialog) {
    }
}
