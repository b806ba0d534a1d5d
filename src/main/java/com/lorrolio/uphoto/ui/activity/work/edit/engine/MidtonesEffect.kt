/*
 * Holds a three-value midtones array and applies it right away when the filter is enabled, or
 * later through reapply.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.engine

import filter.FilterBase

class MidtonesEffect : FilterBase() {

    @JvmField
    var midtones: FloatArray = floatArrayOf(0f, 0f, 0f)

    fun setMidtones(values: FloatArray) {
        // copyOf(3) detaches the stored array from the caller's array. It also pads a shorter
        // input with zeros and drops values beyond the third.
        midtones = values.copyOf(3)
        if (isEnabled) {
            applyMidtones(midtones)
        }
    }

    override fun reapply() {
        super.reapply()
        applyMidtones(midtones)
    }
}
