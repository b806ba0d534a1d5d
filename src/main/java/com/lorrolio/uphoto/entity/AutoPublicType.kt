/*
 * Mutable, serializable code-and-name pair; picker views display its name as the item text.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable
import com.lorrolio.uphoto.ui.view.pickerview.interfaces.PickerViewItem

class AutoPublicType(var code: Int, var name: String) : PickerViewItem, Serializable {
    override fun getPickerViewText(): String = name
}
