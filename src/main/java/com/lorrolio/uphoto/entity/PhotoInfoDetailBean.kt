package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * 照片详细信息
 */
data class PhotoInfoDetailBean(
    // 照片标识
    var photoId: Int = 0,
    // 摄影器材制造商
    var make: String? = null,
    // 摄影器材型号
    var mode: String? = null,
    // 光圈
    var fnumber: String? = null,
    // 曝光时间
    var exposureTime: String? = null,
    // 曝光补偿
    var exposureBiasValue: String? = null,
    // 焦距
    var focalLength: String? = null,
    // 感光度
    var isoSpeedRatings: String? = null,
    // 照片GMT创建时间
    var gmtCreate: Long? = null,
    // 照片名
    var photoName: String? = null,
    // 照片拍摄时间
    var shootingTime: Long? = null,
    // 照片宽度
    var photoWidth: Int? = null,
    // 照片高度
    var photoHeight: Int? = null,
    // 照片大小
    var photoSize: Int? = null,
    // 活动名称
    var activityTitle: String? = null
) : Serializable
