package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * Distribute bean
 */
data class DistributeBean(
    val startTime: Long,
    val endTime: Long,
    val status: Int,
    val puberList: List<CustomDistributeBean>
) : Serializable
