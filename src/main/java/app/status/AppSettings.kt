package app.status

import android.graphics.Color
import com.lorrolio.uphoto.R

/**
 * The look the dialogs share: their background colour, window animation and theme.
 */
object AppSettings {

    /** Centred dialogs fade in and out like a toast. */
    @JvmStatic
    fun getColorAttr(): Int = android.R.style.Animation_Toast

    @JvmStatic
    val dialogAnimStyle: Int
        get() = android.R.style.Animation_Toast

    object ThemeColors {

        @JvmStatic
        val controlColor: Int = Color.WHITE

        @JvmStatic
        fun color(): Int = Color.WHITE

        @JvmStatic
        fun backgroundColor(): Int = Color.WHITE

        @JvmStatic
        fun static(): Int = Color.WHITE

        @JvmStatic
        fun defaultStyle(): Int = android.R.style.Animation_Toast

        @JvmStatic
        fun dialogStyle(): Int = R.style.dialogStyle

        @JvmStatic
        fun get(): Int = R.style.BottomSheetDialogTheme
    }
}
