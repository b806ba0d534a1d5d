/*
 * Holds activity participation counters and decides which count the activity screen shows as its
 * viewed number, and whether that number is shown raw or formatted.
 */
package com.lorrolio.uphoto.entity

import com.lorrolio.uphoto.utils.PhotoStringUtils

import java.io.Serializable

data class StatisticBean(
    var participantsUvNum: Int = 0,//当前活动参与者UV数
    var participantsNum: Int = 0,//参与者数量
    var realParticipantsNum: Int = 0,//实际参与者数量
    var participantsType: Int = 0,//图库上报重新统计开关，0关闭，1开启
    var viewCountFormat: Int = 0,//1 uv数 2 pv数 0 默认
    var photoNum: Int = 0,

    var publishPhotoNum: Int = 0,
    ) : Serializable {

    /**
     * 活动界面显示的浏览数文本：viewCountFormat 为 1 时显示原始数值，否则显示格式化后的数值
     */
    fun getViewedNumString():String{
        // A format of 1 shows the plain number; 0, 2 or any other value goes through
        // formatCountWithUnit.
        if (viewCountFormat == 1){
            // A participantsType of 0 selects realParticipantsNum and any other value selects
            // participantsNum; for example, type 0 with realParticipantsNum 1234 and format 1
            // gives "1234".
            if (participantsType == 0){
                return realParticipantsNum.toString()
            }else{
                return participantsNum.toString()
            }
        }else{
            return if (participantsType == 0){
                PhotoStringUtils.formatCountWithUnit(realParticipantsNum)
            }else{
                PhotoStringUtils.formatCountWithUnit(participantsNum)
            }
        }
    }
}
