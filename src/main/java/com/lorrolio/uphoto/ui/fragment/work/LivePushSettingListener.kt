/*
 * Handles the push-setting dialog's submission by asking for video-related permissions before any
 * stream starts. All chosen settings and the dialog go into a PushStartCallback, which acts once
 * the permission request reports back.
 */
package com.lorrolio.uphoto.ui.fragment.work

import androidx.fragment.app.FragmentActivity
import app.dialog.PushSettingDialogs
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog
import com.lorrolio.uphoto.utils.PhotoPermissionHelper

/**
 * 推流设置弹窗的提交回调：申请读写、相机与音视频权限，结果交由 [PushStartCallback] 处理。
 */
class LivePushSettingListener(private val fragment: LiveListFragment, private val bean: LiveBean) :
    PushSettingDialogs.PushSettingListener {
    override fun onSubmit(
        hd: Int,
        fps: Int,
        orientation: Int,
        isOpen: Boolean,
        dialog: BaseBottomSheetDialog,
    ) {
        // The fragment's host activity serves as the context for the permission request.
        val activity: FragmentActivity = fragment.attachActivity

        PhotoPermissionHelper.requestVideoPermissions(activity, "晨光相机需要读写权限、相机权限、音视频权限，才可进行直播推流，用于上传视频、视频直播", PushStartCallback(orientation, fragment, bean, hd, fps, dialog))
    }
}
