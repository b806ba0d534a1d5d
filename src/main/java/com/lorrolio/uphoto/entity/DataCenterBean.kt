package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * Data bean
 */
data class DataCenterBean(
    var realParticipantsNum: Long,
    var totalNumber: Long,
    // 已完结活动
    var finishedNumber: Long,
    // 参与人数
    var participantsUvNum: Long,
    // 未开始活动
    var notStartedNumber: Long,
    // 分享次数
    var shareNum: Long,
    var goingNumber: Long,
    // 发布图片数量
    var publishPhotoCount: Long
): Serializable
