package com.lorrolio.uphoto.ui.popup

import android.content.Context
import android.widget.TextView
import com.lorrolio.uphoto.R
import java.math.BigDecimal

/**
 * Tip shown over a tapped bar of the data center histogram: the bar's value and its full date.
 */
class HistogramTip {

    class HistogramTipBuilder(context: Context) : BasePopup.Builder<HistogramTipBuilder>(context) {

        private val countView: TextView
        private val dateView: TextView

        init {
            setContentView(R.layout.popup_chart)
            countView = findViewById(R.id.tv_count)
            dateView = findViewById(R.id.ps_tv_time)
        }

        /** Whole values are shown without a fraction, e.g. 12.0 as "12". */
        fun setValue(value: Double): HistogramTipBuilder {
            countView.text = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString()
            return this
        }

        fun setDate(date: String): HistogramTipBuilder {
            dateView.text = date
            return this
        }
    }
}
