package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * appActivityDetail can be null while appActivity cannot; check before use.
 */
data class UserTaskBean(
    val appActivity: TaskDetailsBean,//活动信息
    val isCertification: Boolean,//是否完成套餐认证  true:已完成  false:未完成
    val appActivityDetail: TaskDetailsBean?,//活动详情信息
    val isShow: Int//是否能进入报名页面
) : Serializable
