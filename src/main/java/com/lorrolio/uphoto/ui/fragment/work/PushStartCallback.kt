package com.lorrolio.uphoto.ui.fragment.work

import com.hjq.permissions.permission.base.IPermission
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.ui.activity.work.HorizontalScreenPushActivity
import com.lorrolio.uphoto.ui.activity.work.VerticalScreenPushActivity
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.utils.PhotoPermissionHelper

/**
 * 推流权限的结果：全部授予后关闭推流设置弹窗，按所选方向打开横屏或竖屏推流页。
 * orientation 与创建视频直播的 videoLiveStyle 一致：0 横屏，1 竖屏。
 */
class PushStartCallback(
    private val orientation: Int,
    private val fragment: LiveListFragment,
    private val bean: LiveBean,
    private val hd: Int,
    private val fps: Int,
    private val dialog: BaseBottomSheetDialog,
) : PhotoPermissionHelper.PermissionCallback {

    override fun onGranted() {
        // The stream url was fetched by startLiveStream before the settings dialog opened.
        val pushUrl = fragment.livePush?.streamUrl ?: return
        dialog.dismiss()
        val title = bean.title ?: ""
        if (orientation == 0) {
            HorizontalScreenPushActivity.launch(fragment.requireActivity(), bean.id, title, pushUrl, hd, fps, bean.userId)
        } else {
            VerticalScreenPushActivity.start(fragment.requireActivity(), bean.id, title, pushUrl, hd, fps, bean.userId)
        }
    }

    override fun onDenied(deniedList: List<IPermission>) {
        // The settings dialog stays open so that the user can try again.
    }
}
