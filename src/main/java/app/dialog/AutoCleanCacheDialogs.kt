/*
 * Lets the user pick an automatic cache cleanup age of 24 hours, 72 hours or none, with none
 * stored as 0, in a bottom sheet that has one check icon per option. The caller can preset the
 * choice with withSelectedHours and register a listener with withListener. Tapping an option
 * updates the icons, reports the hours to the listener and closes the sheet. labelFor turns a
 * stored hours value back into display text.
 */
package app.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import app.status.AppSettings.ThemeColors
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseBottomSheetDialog

class AutoCleanCacheDialogs
{
    companion object
    {
        // Only 24 and 72 get their own labels. Zero and any other value, such as 48, fall through
        // to the no-auto-clean label.
        fun labelFor(hours: Int): String
        {
            return when (hours)
            {
                24 -> "清理24小时前的缓存"
                72 -> "清理72小时前的缓存"
                else -> "不自动清理"
            }
        }
    }

    interface OnHoursSelectedListener
    {
        fun onHoursSelected(hours: Int)
    }

    // The context must be an Activity, because it is cast before it reaches the builder and any
    // other type throws ClassCastException.
    class AutoCleanCacheDialog(context: Context) : BaseBottomSheetDialog.BaseBottomSheetBuilder<AutoCleanCacheDialog>(context as Activity)
    {
        /**
         * Holds 24, 72 or 0. It starts at 72 until withSelectedHours overrides it.
         */
        private var selectedHours: Int = 72
        private var listener: OnHoursSelectedListener? = null

        private val check24Icon: ImageView
        private val check72Icon: ImageView
        private val checkNeverIcon: ImageView

        init
        {
            setContentView(R.layout.dialog_auto_clean_cache)
            setBackgroundColor(ThemeColors.color())
            setCanceledOnTouchOutside(true)

            check24Icon = findViewById(R.id.ivCheck24)
            check72Icon = findViewById(R.id.ivCheck72)
            checkNeverIcon = findViewById(R.id.ivCheckNever)

            setOnClickListener(R.id.ivClose, R.id.llOption24, R.id.llOption72, R.id.llOptionNever)
            // Draws the preset selection, so the sheet opens with the 72-hour option checked
            // unless it is changed.
            refreshCheckIcons()
        }

        fun refreshCheckIcons()
        {
            check24Icon.setImageResource(if (selectedHours == 24) R.drawable.icon_selected else R.drawable.shape_oval_line_gray_16)
            check72Icon.setImageResource(if (selectedHours == 72) R.drawable.icon_selected else R.drawable.shape_oval_line_gray_16)
            checkNeverIcon.setImageResource(if (selectedHours == 0) R.drawable.icon_selected else R.drawable.shape_oval_line_gray_16)
        }

        fun selectHours(hours: Int)
        {
            selectedHours = hours
            refreshCheckIcons()
            // The listener is notified only if withListener was called before the tap. The icons
            // refresh either way.
            listener?.onHoursSelected(hours)
            dismiss()
        }

        fun withListener(listener: OnHoursSelectedListener): AutoCleanCacheDialog
        {
            this.listener = listener
            return this
        }

        fun withSelectedHours(hours: Int): AutoCleanCacheDialog
        {
            // Normalizes unexpected input: 48 or -1 both become 0, which checks the never option.
            selectedHours = if (hours == 24 || hours == 72) hours else 0
            refreshCheckIcons()
            return this
        }

        override fun onClick(view: View)
        {
            when (view.id)
            {
                R.id.llOption24 -> selectHours(24)
                R.id.llOption72 -> selectHours(72)
                R.id.llOptionNever -> selectHours(0)
                R.id.ivClose -> dismiss()
            }
        }
    }

}
