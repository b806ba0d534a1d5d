package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * 标准分页数据：data 为分页对象时 ResponseParser 解析出的一页条目.
 */
class PageModel<T> : Serializable {
    var list: MutableList<T> = ArrayList()

    /** 条目总数（所有页） */
    var total: Int = 0
}
