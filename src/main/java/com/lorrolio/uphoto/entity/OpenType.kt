/*
 * Pairs an integer code with a name so it can be a picker option; the picker text is the name.
 */
package com.lorrolio.uphoto.entity

import com.lorrolio.uphoto.ui.view.pickerview.interfaces.PickerViewItem
import java.io.Serializable

class OpenType(var code: Int, var name: String) : PickerViewItem, Serializable {
    override fun getPickerViewText(): String {
        return name
    }
}
