package com.lorrolio.uphoto.entity

import java.io.Serializable

//任务细节
data class TaskDetailsBean(
    val createPhotoStatus: Int, //初始化任务状态
    val connectCameraStatus: Int,//链接相机状态
    val uploadPhotoStatus: Int,
    val shareStatus: Int,//分享状态
    val startTime: Long,
    val endTime: Long,
    val taskReward: Int//任务奖励
) : Serializable
