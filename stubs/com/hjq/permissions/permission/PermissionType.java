// Stand-in for XXPermissions' PermissionType (com.hjq.permissions.permission): runtime-requested or granted on a settings page.
package com.hjq.permissions.permission;

public enum PermissionType {
    /** Asked with the system permission dialog. */
    DANGEROUS,
    /** Granted by the user on a settings page. */
    SPECIAL
}
