/*
 * A MessageDialog button listener whose confirm only dismisses the dialog; being open, it lets
 * callers override other buttons.
 */
package com.lorrolio.uphoto.utils

import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

/**
 * 只需关闭弹窗的按钮监听（如“我知道了”提示）：确认时关闭对话框，其余按钮沿用默认处理。
 */
open class SimpleDialogClickListener : MessageDialog.ButtonListener {
    override fun onConfirm(dialog: BaseCenterDialog) {
        dialog.dismiss()
    }
}
