/*
 * Dialog action listener that calls markDialogConfirmed on the AppSettingManager singleton,
 * whichever dialog invokes it.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import com.lorrolio.uphoto.ui.dialog.DialogCallbacks
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.utils.AppSettingManager

internal class DialogConfirmListener : DialogCallbacks.DialogActionListener {
    override fun onAction(dialog: BaseCenterDialog) {
        AppSettingManager.getInstance().markDialogConfirmed()
    }
}
