/*
 * Dialog action listener whose onAction does nothing, for callers that need some listener.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import com.lorrolio.uphoto.ui.dialog.DialogCallbacks
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

class NoOpDialogListener : DialogCallbacks.DialogActionListener {
    override fun onAction(dialog: BaseCenterDialog) {
    }
}
