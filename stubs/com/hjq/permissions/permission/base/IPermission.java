// Stand-in for XXPermissions' IPermission (com.hjq.permissions.permission.base): one permission, with how to check and ask for it.
package com.hjq.permissions.permission.base;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.hjq.permissions.permission.PermissionType;

public interface IPermission extends Parcelable {
    String getPermissionName();

    PermissionType getPermissionType();

    boolean isGrantedPermission(Context context);

    /** The manifest name to ask the system for on this Android version, or null when there is nothing to ask. */
    String getRequestPermissionName();

    /** The settings page where the user can grant it. */
    Intent getPermissionSettingIntent(Context context);
}
