package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * uploadType :    上传大小类型，1标品(3m)，2大图(20m)
 * stsAbroad : 是否国际化 1-是 2-否
 */
data class StsActivityConfingBean(
        val uploadType: Int,
        val stsAbroad: Int,
) : Serializable
