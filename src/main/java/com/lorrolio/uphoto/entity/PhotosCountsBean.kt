package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * 照片数量信息实体
 */
data class PhotosCountsBean(
    // 当前统计的用户的全部照片数量
    val photoNumber: Int,

    // 共享照片数量
    val photoPublishNumber: Int,

    // 未共享照片数量
    val photoNoPublishNumber: Int,

    // AI检测未通过数量
    val aiDetectNotPassNumber: Int
) : Serializable
