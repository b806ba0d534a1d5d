/*
 * Holds a user's traffic package and cloud-drive space as one serializable record.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

@Suppress("unused")
data class UserSpaceFlowBean(
    val flux: LiveFlowBean,//流量包
    val photoSpace: PhotoSpaceBean//网盘空间
) : Serializable
