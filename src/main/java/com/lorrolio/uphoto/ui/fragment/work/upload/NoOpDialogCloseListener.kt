/*
 * Implements the dialog action listener with an empty handler, so a dialog event triggers nothing.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import com.lorrolio.uphoto.ui.dialog.DialogCallbacks
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

class NoOpDialogCloseListener : DialogCallbacks.DialogActionListener {

    override fun onDialogEvent(dialog: BaseCenterDialog) {}
}
