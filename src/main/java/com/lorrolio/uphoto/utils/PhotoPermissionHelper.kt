/*
 * Wraps XXPermissions requests behind an explanatory two-button dialog and reports the results
 * through PermissionCallback. Each request method pairs a fixed permission list with a message and
 * calls requestPermissionsWithDialog, which shows the dialog only when some permission is missing.
 * Choosing to continue leads to requestPermissionsDirect. That method either opens the settings
 * page for do-not-ask-again permissions or runs the system request and passes the outcome to
 * handlePermissionResult. onGranted fires only when nothing is denied, and onDenied has an empty
 * default body, so callers may leave it out.
 */
package com.lorrolio.uphoto.utils

import android.app.Activity
import android.content.Context
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.lorrolio.uphoto.ui.dialog.MessageDialog
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

/**
 * 权限申请工具类：封装权限申请逻辑
 * 
 * <p>职责：</p>
 * <ul>
 *   <li>封装权限申请的业务逻辑（弹窗提示 + 系统权限申请）</li>
 *   <li>提供通用的权限检查和请求方法</li>
 *   <li>提供回调接口让上层处理不同结果</li>
 * </ul>
 */
object PhotoPermissionHelper {

    /**
     * 权限申请回调接口
     */
    interface PermissionCallback {
        /** 权限全部通过 */
        fun onGranted()
        /** 权限被拒绝时回调，参数为被拒绝的权限列表 */
        fun onDenied(deniedList: List<IPermission>) {}
    }

    /**
     * 检查权限列表是否全部已授予
     *
     * @param context Context
     * @param deniedList 要检查的权限列表
     * @return true 表示全部已授予，false 表示有权限未授予
     */
    @JvmStatic
    fun hasAllPermissions(context: Context, deniedList: List<IPermission>): Boolean {
        // Returns true only when every entry in the given list is granted; despite its name,
        // deniedList is simply the list to check.
        return XXPermissions.isGrantedPermissions(context, deniedList)
    }

    /**
     * 检查是否已授予通知权限
     *
     * @param context Context
     * @return true 表示已授予，false 表示未授予
     */
    @JvmStatic
    fun isNotificationPermissionGranted(context: Context): Boolean {
        // Checks one permission on its own. requestNotificationPermission does not use it and goes
        // through hasAllPermissions instead.
        return XXPermissions.isGrantedPermission(context, PermissionLists.getPostNotificationsPermission())
    }

    /** 上传到云相册的读写权限说明文案 */
    const val MESSAGE_UPLOAD_PERMISSION =
        "示例应用需要获取您的读写权限，以保证图片或视频正常上传到云相册"

    /** 下载文件的读写权限说明文案 */
    const val MESSAGE_DOWNLOAD_PERMISSION =
        "示例应用需要读写权限，才可以下载照片、文件、音频、视频，用于下载图片、视频、音频"

    /** 下载安装包的读写权限说明文案 */
    const val MESSAGE_DOWNLOAD_APK_PERMISSION =
        "示例应用需要读写权限，才可以下载APK进行内部升级，用于升级应用"

    /** 保存到本地的读写权限说明文案 */
    const val MESSAGE_SAVE_PERMISSION =
        "示例应用需要读写权限，才可以保存照片、文件、音频、视频，用于图片、视频、音频下载到本地"

    /** 直播推流权限说明文案 */
    const val MESSAGE_LIVE_PUSH_PERMISSION =
        "示例应用需要读写权限、相机权限、音视频权限，才可进行直播推流，用于上传视频、视频直播"

    /** 视频录制权限说明文案 */
    const val MESSAGE_VIDEO_RECORD_PERMISSION =
        "示例应用需要读写权限、相机权限、音视频权限，才可进行视频录制，用于上传视频、视频是直播"

    /** 通知权限说明文案 */
    const val MESSAGE_NOTIFICATION_PERMISSION =
        "示例应用需要通知授权才可以保活，读取单反相机照片、上传照片、视频时才不被Android系统限制"

    /** 日历权限说明文案 */
    const val MESSAGE_CALENDAR_PERMISSION =
        "示例应用需要读写日历的权限，才可以设置系统提醒，用于活动提醒"

    /** 选择或拍摄照片权限说明文案 */
    const val MESSAGE_PICK_PHOTO_PERMISSION =
        "示例应用需要读写权限、相机权限，才可以选择或拍摄照片，用于上传图片、修改海报图、修改头像"

    /** 相机权限说明文案 */
    const val MESSAGE_CAMERA_PERMISSION =
        "示例应用需要相机权限，才可以拍摄照片，用于上传图片、修改海报图、修改头像"

    /** 选择或拍摄视频权限说明文案 */
    const val MESSAGE_PICK_VIDEO_PERMISSION =
        "示例应用需要读写权限、相机权限，才可以选择或拍摄视频，用于上传视频"

    /** 录音权限说明文案 */
    const val MESSAGE_RECORD_AUDIO_PERMISSION =
        "示例应用需要录音权限，才可以发送语音消息，用于发送语音消息"

    /** 安装未知来源权限说明文案 */
    const val MESSAGE_INSTALL_PERMISSION =
        "示例应用需要安装权限才可以安装新版本，用于升级应用"

    /** 申请录音权限 */
    @JvmStatic
    fun requestRecordAudioPermission(ac: Activity, callback: PermissionCallback) {
        // This wrapper, like every request wrapper below, passes isNeedOpenAppSetting = true, so a
        // denial ends on the settings page after onDenied.
        requestPermissionsWithDialog(
            ac = ac,
            isNeedOpenAppSetting = true,
            message = MESSAGE_RECORD_AUDIO_PERMISSION,
            permissions = listOf(
                PermissionLists.getRecordAudioPermission()
            ),
            callback = callback
        )
    }

    /** 申请安装未知来源权限 */
    @JvmStatic
    fun requestInstallPermission(ac: Activity, callback: PermissionCallback) {
        requestPermissionsWithDialog(
            ac = ac,
            isNeedOpenAppSetting = true,
            message = MESSAGE_INSTALL_PERMISSION,
            permissions = listOf(PermissionLists.getRequestInstallPackagesPermission()),
            callback = callback
        )
    }

    /** 申请通知权限 */
    fun requestNotificationPermission(ac: Activity, callback: PermissionCallback) {
        // This method has no @JvmStatic, so Java callers must reach it through
        // PhotoPermissionHelper.INSTANCE.
        requestPermissionsWithDialog(
            ac = ac,
            isNeedOpenAppSetting = true,
            message = MESSAGE_NOTIFICATION_PERMISSION,
            permissions = listOf(
                PermissionLists.getPostNotificationsPermission()
            ),
            callback = callback
        )
    }

    /** 申请日历权限 */
    @JvmStatic
    fun requestCalendarPermission(ac: Activity, callback: PermissionCallback) {
        // Both calendar permissions go in one request. If read is granted and write is denied,
        // onDenied receives only write, but the settings page opens for both.
        requestPermissionsWithDialog(
            ac = ac,
            isNeedOpenAppSetting = true,
            message = MESSAGE_CALENDAR_PERMISSION,
            permissions = listOf(
                PermissionLists.getReadCalendarPermission(),
                PermissionLists.getWriteCalendarPermission()
            ),
            callback = callback
        )
    }

    /**
     * 带弹窗和配置的权限申请：先弹窗提示，再申请权限
     *
     * @param ac Activity
     * @param isNeedOpenAppSetting 权限被拒绝时是否跳转到应用设置页
     * @param message 弹窗提示信息
     * @param permissions 权限列表
     * @param callback 权限结果回调
     */
    fun requestPermissionsWithDialog(
        ac: Activity,
        isNeedOpenAppSetting: Boolean,
        message: String,
        permissions: List<IPermission>,
        callback: PermissionCallback
    ) {
        // If even one permission in the list is missing, the dialog is shown before any system
        // prompt.
        if (!hasAllPermissions(ac, permissions)) {
            // 权限未全部授予，弹窗提示后再申请
            var confirmListener: MessageDialog.ButtonListener = object : MessageDialog.ButtonListener {
                // 取消：提示用户并回调拒绝
                override fun onConfirm(dialog: BaseCenterDialog) {
                    // The toast and denial are reported for the whole requested list, including
                    // any entries that were already granted.
                    ToastUtils.showToast("您取消了授权申请，部分功能将不能正常使用")
                    callback.onDenied(permissions)
                }

                // 允许：发起系统权限申请
                override fun onCancel(dialog: BaseCenterDialog) {
                    // The system request starts only from this handler, after the user has seen
                    // the dialog text.
                    requestPermissionsDirect(ac, permissions, isNeedOpenAppSetting, callback)
                }
            }
            // The listener is the only route to the system request, so nothing is requested until
            // the user taps 允许.
            DialogHelper.showTwoButtonDialog(ac, "温馨提示", message, "取消", "允许", confirmListener)
            // Returning here keeps the dialog path from also falling through to the direct
            // request. Without it, the system prompt would open beneath the dialog before the user
            // chose.
            return
        }
        // 权限已全部授予
        requestPermissionsDirect(ac, permissions, isNeedOpenAppSetting, callback)
    }

    /**
     * 检查权限后直接申请（不弹窗提示）
     *
     * @param ac Activity
     * @param isNeedOpenAppSetting 权限被拒绝时是否跳转到应用设置页
     * @param permissions 权限列表
     * @param callback 权限结果回调
     */
    fun requestPermissionsDirect(
        ac: Activity,
        permissions: List<IPermission>,
        isNeedOpenAppSetting: Boolean,
        callback: PermissionCallback
    ) {
        // On this branch the settings page opens and no callback is invoked, so a caller that
        // needs the outcome must check again, for example with hasAllPermissions, when the user
        // returns.
        if (XXPermissions.isDoNotAskAgainPermissions(ac, permissions)) {
            // 直接跳转到权限设置页
            XXPermissions.startPermissionActivity(ac, permissions)
            return
        }
        // The result lambda receives the granted and denied lists for this request and forwards
        // them with the original list and flags.
        XXPermissions.with(ac)
            .permissions(permissions)
            .request { grantedList, deniedList ->
                handlePermissionResult(callback, isNeedOpenAppSetting, ac, permissions, grantedList, deniedList)
            }
    }

    /**
     * 权限申请结果处理逻辑：
     * 1. 如果没有被拒绝的权限，说明全部授权成功，调用 onGranted()
     * 2. 如果有被拒绝的权限：
     *    - 调用 callback.onDenied(deniedList) 通知具体拒绝的权限
     *    - 如果 isNeedOpenAppSetting = true：跳转到应用设置页，让用户手动开启权限
     *
     * @param callback 权限结果回调
     * @param isNeedOpenAppSetting 是否需要跳转设置页
     * @param ac Activity
     * @param permissions 原始权限列表
     * @param grantedList 已授权的权限列表
     * @param deniedList 被拒绝的权限列表
     */
    private fun handlePermissionResult(
        callback: PermissionCallback,
        isNeedOpenAppSetting: Boolean,
        ac: Activity,
        permissions: List<IPermission>,
        grantedList: List<IPermission>,
        deniedList: List<IPermission>
    ) {
        // The decision rests on deniedList alone, and grantedList is not consulted. For a
        // two-permission request with both granted, deniedList is empty and onGranted runs.
        if (deniedList.isEmpty()) {
            callback.onGranted()
            return
        }

        // 权限被拒绝，通知回调
        callback.onDenied(deniedList)
        // onDenied runs first. The settings page then opens with the full original list, not just
        // the denied part.
        if (isNeedOpenAppSetting) {
            // 跳转到权限设置页
            XXPermissions.startPermissionActivity(ac, permissions)
        }
    }

    /** 申请相机权限（拍摄） */
    @JvmStatic
    fun requestCameraPermission(ac: Activity, callback: PermissionCallback) {
        // The message literal has the same text as MESSAGE_CAMERA_PERMISSION.
        requestPermissionsWithDialog(
            ac = ac,
            isNeedOpenAppSetting = true,
            message = "示例应用需要相机权限，才可以拍摄照片，用于上传图片、修改海报图、修改头像",
            permissions = listOf(PermissionLists.getCameraPermission()),
            callback = callback
        )
    }

    /** 申请多媒体权限（读+写） */
    @JvmStatic
    fun requestStoragePermissions(ac: Activity, message: String, callback: PermissionCallback) {
        // The dialog appears unless all five media and storage permissions are already granted.
        // The caller supplies the message, such as MESSAGE_SAVE_PERMISSION or
        // MESSAGE_UPLOAD_PERMISSION.
        requestPermissionsWithDialog(
            ac = ac,
            isNeedOpenAppSetting = true,
            message = message,
            permissions = listOf(
                PermissionLists.getReadMediaImagesPermission(),
                PermissionLists.getReadMediaVideoPermission(),
                PermissionLists.getReadExternalStoragePermission(),
                PermissionLists.getReadMediaVisualUserSelectedPermission(),
                PermissionLists.getWriteExternalStoragePermission()
            ),
            callback = callback
        )
    }

    /** 申请相机+存储权限（选择照片：相册/拍照） */
    @JvmStatic
    fun requestPickPhotoPermissions(ac: Activity, callback: PermissionCallback) {
        // The message literal matches MESSAGE_PICK_PHOTO_PERMISSION. The request covers the camera
        // and image reading only.
        requestPermissionsWithDialog(
            ac = ac,
            isNeedOpenAppSetting = true,
            message = "示例应用需要读写权限、相机权限，才可以选择或拍摄照片，用于上传图片、修改海报图、修改头像",
            permissions = listOf(
                PermissionLists.getCameraPermission(),
                PermissionLists.getReadMediaImagesPermission()
            ),
            callback = callback
        )
    }

    /** 满足存储权限检查时，弹窗申请选择照片所需的权限 */
    @JvmStatic
    fun requestPickPhotoPermissionIfNeeded(ac: Activity, callback: PermissionCallback) {
        // When XXPermissions.isGrantedPermission returns false for the media images permission, nothing is requested and the callback is
        // never called.
        if (XXPermissions.isGrantedPermission(ac, PermissionLists.getReadMediaImagesPermission())) {
            // The images permission is already granted on this branch, so in practice the dialog
            // appears when access to media location is missing.
            requestPermissionsWithDialog(
                ac = ac,
                isNeedOpenAppSetting = true,
                message = "示例应用需要读写权限、相机权限，才可以选择或拍摄照片，用于上传图片、修改海报图、修改头像",
                permissions = listOf(
                    PermissionLists.getReadMediaImagesPermission(),
                    PermissionLists.getAccessMediaLocationPermission()
                ),
                callback = callback
            )
        }
    }

    /** 申请相机+音视频权限 */
    @JvmStatic
    fun requestVideoPermissions(ac: Activity, message: String, callback: PermissionCallback) {
        // Camera, audio and media reads are requested together. MESSAGE_VIDEO_RECORD_PERMISSION
        // and MESSAGE_LIVE_PUSH_PERMISSION both describe this combination.
        requestPermissionsWithDialog(
            ac = ac,
            isNeedOpenAppSetting = true,
            message = message,
            permissions = listOf(
                PermissionLists.getCameraPermission(),
                PermissionLists.getRecordAudioPermission(),
                PermissionLists.getReadMediaImagesPermission(),
                PermissionLists.getReadMediaVideoPermission(),
                PermissionLists.getReadExternalStoragePermission()
            ),
            callback = callback
        )
    }

    /** 申请相机+存储权限（选择视频：相册/拍摄） */
    @JvmStatic
    fun requestPickVideoPermissions(ac: Activity, callback: PermissionCallback) {
        // The message literal matches MESSAGE_PICK_VIDEO_PERMISSION. Unlike
        // requestVideoPermissions, this list has no audio recording permission.
        requestPermissionsWithDialog(
            ac = ac,
            isNeedOpenAppSetting = true,
            message = "示例应用需要读写权限、相机权限，才可以选择或拍摄视频，用于上传视频",
            permissions = listOf(
                PermissionLists.getCameraPermission(),
                PermissionLists.getReadMediaImagesPermission(),
                PermissionLists.getReadMediaVideoPermission(),
                PermissionLists.getReadExternalStoragePermission()
            ),
            callback = callback
        )
    }
    
}
