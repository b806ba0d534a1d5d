/*
 * Serializable, immutable pair of a picture index and an update flag.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable

data class PhotoAddInfo(
        val index: Int,               //选中的图片位置
        val isUpdate: Boolean        //是否是图片修改
) : Serializable
