package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * 批量删除计划。
 * - [removeIndices]：需要从列表中移除的下标
 */
data class BatchRemovePlan(
    val removeIndices: List<Int>,
    val delItems: Map<Long, Int>
) : Serializable
