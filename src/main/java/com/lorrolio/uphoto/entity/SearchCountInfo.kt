package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * 对应字段名：几未开始 正在进行 已结束 一共
 */
data class SearchCountInfo(
    val noStart: Int,
    val starting: Int,
    val end: Int,
    val all: Int
) : Serializable
