package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * @property id Int 主键ID <br />
 * @property bannerPath	String 文件相对路径 <br />
 * @property bannerPathUrl	String 图片地址 <br />
 * @property link	String 链接地址 <br />
 * @property sort	Int 排序号码 <br />
 * @property activityId	Int 活动ID <br />
 */
data class BannerBean(
    var bannerPath: String = "",
    var link: String = "",
    var sort: Int = 0,
    var id: Int = 0,
    var activityId: Int = 0,
    var bannerPathUrl: String = "")
    : Serializable
