package com.lorrolio.uphoto.entity

import java.io.Serializable

/**
 * @property id  Int	主键ID <br/>
 * @property activityId  Int	活动ID <br/>
 * @property userId Int	用户ID <br/>
 * @property albumName String	相册名称 <br/>
 * @property description String	相册描述 <br/>
 * @property defaultFlag Int	相册是否系统默认相册 <br/>
 * @property albumType Int	相册类型 <br/>
 * @property ctime Long	相册创建时间 <br/>
 */
data class AlbumBean(
    var id: Int = 0,
    var activityId: Int = 0,
    var userId: Int = 0,
    var albumName: String = "",
    var description: String = "",
    var defaultFlag: Int = 0,
    var albumType: Int = 0,
    var ctime: Long = 0,
) : Serializable
