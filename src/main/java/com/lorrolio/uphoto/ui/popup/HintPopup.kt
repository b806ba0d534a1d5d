package com.lorrolio.uphoto.ui.popup

import android.content.Context
import android.view.View
import com.lorrolio.uphoto.R

/**
 * Hint of the data center page, shown below (position 0) or above (position 1) the label it
 * explains, shifted sideways by the offset.
 */
class HintPopup {

    class PopupBuilder(context: Context) : BasePopup.Builder<PopupBuilder>(context) {

        private var position = 0

        init {
            setContentView(R.layout.popup_data_center)
        }

        fun setPosition(position: Int): PopupBuilder {
            this.position = position
            return this
        }

        fun setOffset(offset: Int): PopupBuilder {
            return setXOffset(offset)
        }

        override fun showAt(anchor: View): BasePopup {
            if (position == 1) {
                // Above the anchor: up by the anchor's height and the hint's own height.
                contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                setYOffset(-(anchor.height + contentView.measuredHeight))
            }
            return super.showAt(anchor)
        }
    }
}
