package com.lorrolio.uphoto.entity

import java.io.Serializable
import picker.PickerTextProvider

class AutoPublicType(var code: Int, var name: String) : PickerTextProvider, Serializable {
    /**
     * The picker shows name as the row text, so changing name changes the label.
     */
    override fun getPickerViewText(): String = name
}
