/*
 * Tells a GridLayoutManager how many columns each position spans. Each position is shifted by the
 * adapter's header count to a data index, and time items take manager.spanCount, a full row.
 * Headers and positions past the data take one column: with one header, position 0 maps to index
 * -1 and gets 1.
 */
package com.lorrolio.uphoto.ui.fragment.work.upload

import androidx.recyclerview.widget.GridLayoutManager
import com.lorrolio.uphoto.ui.adapter.OtgUploadAdapter
import com.lorrolio.uphoto.upload.been.UploadPhoto

/**
 * 网格列分组下的 SpanSize 映射——时间分隔项整行占列，普通项占 1 格。
 */
class PhotoSpanSizeLookup(
    private val adapter: OtgUploadAdapter,
    private val manager: GridLayoutManager
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        val dataPos = position - adapter.headerLayoutCount
        return if (dataPos in adapter.data.indices && adapter.data[dataPos].isTimeItem()) {
            manager.spanCount
        } else {
            1
        }
    }
}
