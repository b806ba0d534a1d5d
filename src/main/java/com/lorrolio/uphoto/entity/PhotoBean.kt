/*
 * Mutable, serializable record of one photo: its URLs, name, size, status, transcode and AI
 * selection fields. Equality and hashing use id alone, so sets and maps treat beans sharing an id
 * as one photo. Helpers derive a reduced-size path and choose an icon for the AI selection failure
 * type.
 */
package com.lorrolio.uphoto.entity

import com.lorrolio.uphoto.R
import java.io.Serializable

data class PhotoBean(var id: Int = 0,
                     var photoPathUrl: String? = null,
                     var isChecked: Boolean = false,
                     var photoStatus: Int = 0,
                     var photoName: String? = null,
                     var extension: String? = null,
                     var photoSize: Int = 0,
                     var photoPathTransUrl: String? = null,
                     var transcode: Int = 0,
                     var aiSelectionStatus: Int = 0,
                     var aiSelectionFailType: Int = 0,
                     var aiSelectionReason: String = "")

    : Serializable {
    override fun toString(): String {
        return "PhotoBean(id=$id, photoPathUrl=$photoPathUrl, isChecked=$isChecked, photoStatus=$photoStatus, photoName=$photoName, extension=$extension, photoSize=$photoSize, photoPathTransUrl=$photoPathTransUrl, transcode=$transcode, aiSelectionStatus=$aiSelectionStatus, aiSelectionFailType=$aiSelectionFailType, aiSelectionReason=$aiSelectionReason)"
    }

    // 只按 id 判断是否为同一张照片
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhotoBean) return false
        return id == other.id
    }

    /**
     * Returns id to stay consistent with equals, so beans with id 5 hash alike even when their
     * paths differ.
     */
    override fun hashCode(): Int = id

    //以缩小比例生成jpg
    fun get500JpegPath(): String? = "$photoPathUrl!p500"

    /**
     * Failure types 1 to 8 each map to an icon; 0 and any other value give the transparent image.
     */
    fun getAiSelectIcon() = when (aiSelectionFailType) {
        0 -> R.drawable.image_transparent
        1 -> R.drawable.icon_ai_select_02
        2 -> R.drawable.icon_ai_select_06
        3 -> R.drawable.icon_ai_select_05
        4 -> R.drawable.icon_ai_select_04
        5 -> R.drawable.icon_ai_select_03
        6 -> R.drawable.icon_ai_select_08
        7 -> R.drawable.icon_ai_select_09
        8 -> R.drawable.icon_ai_select_10

        else -> R.drawable.image_transparent
    }

}
