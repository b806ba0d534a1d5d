/*
 * Holds one video album record; every property has a default, so VideoAlbumBean() builds an empty
 * album.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

@Suppress("unused")
data class VideoAlbumBean(
    var id: Int = 0,
    var activityId: Int = 0,
    var userId: Int = 0,
    var groupName: String = "",
    var description: String = "",
    var defaultFlag: Int = 0, //默认
    var albumType: Int = 0, //相册类型
    var createTime: Long = 0L
) : Serializable
