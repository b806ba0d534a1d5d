/*
 * Dialog button listener whose confirm handler is empty, so confirming runs no extra action.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

class DismissDialogListener : MessageDialog.ButtonListener {

    override fun onConfirm(dialog: BaseCenterDialog) {
    }
}
