/*
 * Mutable id, type and name record; as a PickerViewItem it shows typeName as its picker text.
 */
package com.lorrolio.uphoto.entity

import java.io.Serializable
import com.lorrolio.uphoto.ui.view.pickerview.interfaces.PickerViewItem

class LiveTypeBean(var id: Int, var type: Int, var typeName: String) : PickerViewItem, Serializable {

    override fun getPickerViewText(): String {
        return typeName
    }
}
