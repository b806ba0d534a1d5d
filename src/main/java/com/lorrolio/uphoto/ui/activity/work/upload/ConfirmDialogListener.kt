/*
 * Dialog button listener that, on confirm, calls setShowOtgSettingDialog on the shared
 * AppPreferences instance and does nothing else.
 */
package com.lorrolio.uphoto.ui.activity.work.upload

import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.utils.AppPreferences

class ConfirmDialogListener : MessageDialog.ButtonListener {

    override fun onConfirm(dialog: BaseCenterDialog) {
        AppPreferences.getInstance().setShowOtgSettingDialog()
    }
}
