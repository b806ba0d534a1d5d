/*
 * Forwards the upgrade dialog's submission to LiveListFragment.upgradeLive and adds the id of the
 * live stream this listener was built for, so the dialog itself needs no live data.
 */
package com.lorrolio.uphoto.ui.fragment.work

import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.ui.dialog.LiveUpgradeDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog

/**
 * 弹窗的提交回调，将是否付费与起止时间交给 [LiveListFragment.upgradeLive]。
 */
class LivePayConfirmListener(private val fragment: LiveListFragment, private val bean: LiveBean) :
    LiveUpgradeDialog.OnSubmitListener {
    override fun onSubmit(
        isPay: Int,
        startTime: Long,
        endTime: Long,
        dialog: BaseBottomSheetDialog,
    ) {
        fragment.upgradeLive(bean.id, isPay, startTime, endTime, dialog)
    }
}
