package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * 分页数据公共对象
 */
data class PhotosPageBean(
    var total: Int = 0,
    var pageNum: Int = 0,
    var pageSize: Int = 0,
    var list: List<PhotoBean> = mutableListOf()
) : Serializable
