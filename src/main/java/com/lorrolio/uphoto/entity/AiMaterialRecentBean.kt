package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * @property title    String	素材名称 <br/>
 * @property uploadTime Long	上传时间 <br/>
 * @property pathUrl String	文件访问地址 <br/>
 */
data class AiMaterialRecentBean(
    val title: String,
    val uploadTime: Long,
    val pathUrl: String? = null,
) : Serializable
