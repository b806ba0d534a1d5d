package com.lorrolio.uphoto.ui.dialog

import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

/**
 * Listeners of the two-button dialogs that DialogHelper.showDialog builds.
 */
class DialogCallbacks {

    /**
     * Every method defaults to a no-op, so implementers override only the buttons they handle.
     * The left button calls onCancelClick and onCancel, the right one onConfirmClick and
     * onContinue; either button also calls onAction and onDialogEvent.
     */
    interface DialogActionListener {
        fun onCancelClick(dialog: BaseCenterDialog) {
        }

        fun onConfirmClick(dialog: BaseCenterDialog) {
        }

        fun onCancel(dialog: BaseCenterDialog) {
        }

        fun onContinue(dialog: BaseCenterDialog) {
        }

        fun onAction(dialog: BaseCenterDialog) {
        }

        fun onDialogEvent(dialog: BaseCenterDialog) {
        }
    }
}
