/*
 * Dialog action listener with an empty action body, for dialogs that need a listener without side
 * effects.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import com.lorrolio.uphoto.ui.dialog.DialogCallbacks
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

internal class DialogNoopListener : DialogCallbacks.DialogActionListener {
    override fun onAction(dialog: BaseCenterDialog) {
    }
}
