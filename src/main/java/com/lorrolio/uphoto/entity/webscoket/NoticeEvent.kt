/*
 * Serializable event that pairs an operation type and a business type with notice data.
 */
package com.lorrolio.uphoto.entity.webscoket

import java.io.Serializable

data class NoticeEvent (  //事件类型
    val operateType: String,
    //业务类型
    val businessType: String,
    //提示消息
    val data: NoticeData
) : Serializable {


}
