package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * @property id  Long	主键ID <br/>
 * @property title    String	素材名称 <br/>
 * @property type Int	素材类型 <br/>
 * @property source Int	文件来源 <br/>
 * @property sceneType Int	场景分类标识 <br/>
 * @property path String	文件相对路径 <br/>
 * @property pathUrl String	文件访问地址 <br/>
 * @property uploadTime Long	上传时间 <br/>
 * @property width Int	宽度 <br/>
 * @property height Int 高度 <br/>
 */
data class AiMaterialBean(
    val id: Long = 0,
    val title: String? = null,
    val type: Int = 1,
    val source: Int = 0,
    val sceneType: Int = 0,
    val path: String? = null,
    val pathUrl: String? = null,
    val uploadTime: Long = 0,
    val width: Int = 0,
    val height: Int = 0,
) : Serializable
