/*
 * Button listener for dialogs where confirming needs no further action; onConfirm ignores the
 * dialog.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

/**
 * 无操作的对话框按钮回调。
 */
class NoOpDialogListener : MessageDialog.ButtonListener {
    override fun onConfirm(dialog: BaseCenterDialog) {}
}
