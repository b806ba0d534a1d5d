/*
 * Stores the three notification flags returned by a settings update in AppPreferences, so the
 * server's reply becomes the locally saved choice.
 */
package com.lorrolio.uphoto.ui.fragment.home.message

import com.lorrolio.uphoto.entity.NotificationSettingsBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.utils.AppPreferences

class SettingsSaveCallback: HttpClient.ResultCallback<NotificationSettingsBean> {
    override fun onSuccess(data: NotificationSettingsBean) {
        AppPreferences.getInstance().setNoticeSpace(data.space)
        AppPreferences.getInstance().setNoticeMember(data.member)
        AppPreferences.getInstance().setNoticeAi(data.aiPhotoRetouching)
    }
}
