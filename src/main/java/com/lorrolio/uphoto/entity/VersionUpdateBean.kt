/*
 * Holds one app version release record as a serializable data class.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

@Suppress("unused")
data class VersionUpdateBean(
    var id: Int = 0,
    var versionCode: Int = 0,
    var versionName: String,
    var introduce: String,
    var downloadUrl: String,
    var forceUpdate: Int = 0,  //是否强制更新  1 强制更新
    var ctime: String
) : Serializable {
    /**
     * Only the value 1 counts as a forced update; the default 0 or any other number means
     * optional.
     */
    val isForceUpdate: Boolean
        get() = forceUpdate == 1
}
