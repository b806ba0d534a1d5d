/*
 * Routes each action of the more dialog for one album (bean) to a request or to a method of
 * LiveListFragment. Actions that open another screen or dialog dismiss the more dialog first. The
 * upload-config and hide/publish actions keep it open and dismiss it only after the request
 * succeeds; hide/publish does this through VideoToggleCallback, which also refreshes the list.
 * Delete asks for confirmation before anything further happens.
 */
package com.lorrolio.uphoto.ui.fragment.work

import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserActivity
import com.lorrolio.uphoto.ui.dialog.LivePhotoMoreBottomDialog
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog
import com.lorrolio.uphoto.utils.DialogHelper
import java.util.Locale

/**
 * 照片直播「更多」弹窗的操作回调：修图服务、升级、复制、置顶、隐藏/发布、删除，以及特殊账号的上传方式。
 */
class LivePhotoMoreActionListener(private val bean: LiveBean, private val fragment: LiveListFragment) :
    LivePhotoMoreBottomDialog.LiveStateListener {

    /** 接口方式上传 */
    override fun onNormalUpload(dialog: LivePhotoMoreBottomDialog) {
        saveUploadConfig(1, 0, dialog)
    }

    /** COS 普通方式上传 */
    override fun onCosUpload(dialog: LivePhotoMoreBottomDialog) {
        saveUploadConfig(2, 0, dialog)
    }

    /** COS 海外加速上传 */
    override fun onAbroadUpload(dialog: LivePhotoMoreBottomDialog) {
        saveUploadConfig(2, 1, dialog)
    }

    /**
     * The same config that LiveUploadUtils reads before an upload: uploadType 2 sends photos through
     * COS, stsAbroad 1 through the overseas accelerated endpoint.
     */
    private fun saveUploadConfig(uploadType: Int, stsAbroad: Int, dialog: LivePhotoMoreBottomDialog) {
        val params = mapOf<String, Any>("uploadType" to uploadType, "stsAbroad" to stsAbroad)
        // Locale.US keeps the album id in ASCII digits in the URL whatever the device locale is.
        HttpClient.requestFragmentMap(
            fragment, true, false, String.format(Locale.US, ApiUrls.ACTIVITY_CONFIG_UPLOAD, bean.id), params,
            String::class.java,
            object : HttpClient.ResultCallback<String> {
                override fun onSuccess(data: String) {
                    fragment.showToast("设置成功")
                    // The dialog closes only on success, so after a failed request it stays open
                    // and the user can pick again.
                    dialog.dismiss()
                }
            })
    }

    /** 修图服务：当前相册的服务页 */
    override fun onModify(dialog: LivePhotoMoreBottomDialog) {
        dialog.dismiss()
        // The cookie from requestParam is passed to the browser, which opens SERVICE_HOME_URL with
        // the album id appended.
        DialogHelper.requestParam(fragment) { cookie ->
            X5BrowserActivity.start(fragment.requireActivity(), ApiUrls.SERVICE_HOME_URL + bean.id, null, cookie, false, false, bean.id)
        }
    }

    override fun onUpgrade(dialog: LivePhotoMoreBottomDialog) {
        dialog.dismiss()
        fragment.showUserInfoDialog(bean)
    }

    override fun onTop(dialog: LivePhotoMoreBottomDialog) {
        dialog.dismiss()
        fragment.toggleTop(bean)
    }

    /** 隐藏或发布相册，与视频直播的开关同一接口 */
    override fun onHide(dialog: LivePhotoMoreBottomDialog) {
        // The album's current state picks the opposite call: for an open album with id 42 this
        // gives "srv/activity/close/42".
        val toggleUrl = String.format(Locale.US, if (bean.isOpen) "srv/activity/close/%d" else "srv/activity/open/%d", bean.id)
        HttpClient.requestFragmentCached(
            fragment, true, false, toggleUrl, null, String::class.java, null,
            VideoToggleCallback(bean, fragment, dialog)
        )
    }

    /** 复制相册：以该相册为模板进入创建页（冻结或超额时由创建流程提示不可复制） */
    override fun onCopy(dialog: LivePhotoMoreBottomDialog) {
        dialog.dismiss()
        fragment.openCreateLive(bean)
    }

    override fun onDelete(dialog: LivePhotoMoreBottomDialog) {
        dialog.dismiss()
        DialogHelper.showConfirmDialog(
            fragment.requireActivity(), "删除相册", "删除后相册内的照片将无法恢复，确定删除该相册吗？",
            object : MessageDialog.ButtonListener {
                // This dialog parameter is the confirmation dialog, not the more dialog, which was
                // already dismissed above.
                override fun onConfirm(dialog: BaseCenterDialog) {
                    dialog.dismiss()
                    // Only the confirm button leads on to loadLiveSetting with the album id.
                    fragment.loadLiveSetting(bean.id)
                }
            })
    }
}
