package com.lorrolio.uphoto.ui.popup

import android.content.Context
import android.widget.TextView
import com.lorrolio.uphoto.R

/**
 * Popup that explains a setting in one short text, shown next to the view that asked for it.
 */
class TipPopup {

    class PopupBuilder(context: Context?, message: CharSequence) :
        BasePopup.Builder<PopupBuilder>(context) {

        init {
            setContentView(R.layout.popup_common_why)
            findViewById<TextView>(R.id.tvMsg).text = message
        }
    }
}
