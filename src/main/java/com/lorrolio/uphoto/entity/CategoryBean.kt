package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 *    desc   : 话题和索引
 */
data class CategoryBean (
    var id:Int,
    var name:String
):Serializable
