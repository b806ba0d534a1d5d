/*
 * A dialog listener whose cancel action only dismisses the dialog, with no other effect.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import com.lorrolio.uphoto.ui.dialog.DialogCallbacks.DialogActionListener
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

class DismissDialogAction : DialogActionListener {
    override fun onCancel(dialog: BaseCenterDialog) {
        dialog.dismiss()
    }
}
