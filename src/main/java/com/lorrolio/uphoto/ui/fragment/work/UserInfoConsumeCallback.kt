/*
 * Reads the remaining session count from the user info and either shows the renew dialog here or
 * posts it as an event for the open album page.
 */
package com.lorrolio.uphoto.ui.fragment.work

import com.lorrolio.uphoto.entity.UserInfoBean
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.entity.events.ConsumeLiveEvent
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.utils.DialogHelper
import org.greenrobot.eventbus.EventBus

/**
 * 场次版相册到期续费：取到剩余场次后显示续费/消耗场次弹窗。isSendEvent 为 true 时相册页已打开，
 * 弹窗改由页面收到 [ConsumeLiveEvent] 后显示。
 */
class UserInfoConsumeCallback(
    private val isSendEvent: Boolean,
    private val fragment: LiveListFragment,
    private val bean: LiveBean,
) : HttpClient.ResultCallback<UserInfoBean> {
    override fun onSuccess(data: UserInfoBean) {
        // A missing userPhotoEmpower counts as 0 remaining sessions instead of skipping the
        // dialog.
        val surplusTimes = data.userPhotoEmpower?.getSurplusTimes() ?: 0
        if (isSendEvent) {
            EventBus.getDefault().post(ConsumeLiveEvent(true, bean.id, bean.photoActivityDueDate, surplusTimes))
        } else {
            DialogHelper.showConsumeLiveDialog(
                fragment.requireActivity() as BaseActivity<*>, bean.id, bean.photoActivityDueDate, surplusTimes
            )
        }
    }
}
