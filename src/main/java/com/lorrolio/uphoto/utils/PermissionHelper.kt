package com.lorrolio.uphoto.utils

import android.app.Activity
import android.os.Build
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists

/**
 * 启动时的权限申请
 */
object PermissionHelper {

    /**
     * Below Android 13 reading photos for upload needs the storage permission, so the main screen
     * asks for it once at start when it is missing. From Android 13 the media permissions are asked
     * when an upload screen needs them.
     */
    @JvmStatic
    fun requestStorageStartup(ac: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return
        if (XXPermissions.isGrantedPermission(ac, PermissionLists.getReadExternalStoragePermission())) return
        PhotoPermissionHelper.requestStoragePermissions(
            ac, PhotoPermissionHelper.MESSAGE_UPLOAD_PERMISSION,
            object : PhotoPermissionHelper.PermissionCallback {
                override fun onGranted() {}
            })
    }
}
