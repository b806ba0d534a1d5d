/*
 * Builds a centered dialog from a fixed layout that holds a title, a content container, and cancel
 * and confirm buttons with a divider between them. The first init block sets the layout, full
 * width and centered gravity before the view properties look up their views, because Kotlin runs
 * initializers in the order they are declared. The second init block then registers both buttons
 * for clicks. Every setter returns the builder cast to B, so a subclass declared as Builder<Sub>
 * can chain its own methods after these ones.
 */
package com.lorrolio.uphoto.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.dialog.base.BaseCenterDialog

class CenterDialogs {

    open class Builder<B : Builder<B>>(context: Context) :
        BaseCenterDialog.BaseCenterDialogBuilder<B>(context) {

        /**
         * Defaults to true, so dismissIfAuto closes the dialog unless setAutoDismiss(false) has
         * been called.
         */
        private var autoDismiss = true

        /**
         * This block must stay above the findViewById properties; if they ran first, the content
         * view would not be set yet when they look up their views.
         */
        init {
            setContentView(R.layout.dialog_ui)
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            setGravity(Gravity.CENTER)
        }

        private val contentContainer: ViewGroup = findViewById(R.id.ll_ui_container)

        private val titleView: TextView = findViewById(R.id.tv_ui_title)

        private val cancelView: TextView = findViewById(R.id.tv_ui_cancel)

        private val divider: View = findViewById(R.id.v_ui_line)

        private val confirmView: TextView = findViewById(R.id.tv_ui_confirm)

        init {
            setOnClickListener(cancelView, confirmView)
        }

        /**
         * Closes the dialog only while autoDismiss is true; otherwise the dialog stays open and is
         * left for other code to close.
         */
        fun dismissIfAuto() {
            if (autoDismiss) {
                dismiss()
            }
        }

        /**
         * The unchecked cast only holds when B is the concrete builder's own type, which the
         * recursive bound Builder<B : Builder<B>> expects.
         */
        fun setAutoDismiss(autoDismiss: Boolean): B {
            this.autoDismiss = autoDismiss
            @Suppress("UNCHECKED_CAST")
            return this as B
        }

        fun setCancelText(@StringRes id: Int): B {
            return setCancelText(getString(id))
        }

        /**
         * The cancel button and the divider are shown or hidden together. Empty text such as ""
         * hides both, and any other text makes both visible again.
         */
        fun setCancelText(text: CharSequence): B {
            cancelView.text = text
            val visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
            divider.visibility = visibility
            cancelView.visibility = visibility
            @Suppress("UNCHECKED_CAST")
            return this as B
        }

        fun setCancelTextColor(@ColorRes color: Int): B {
            // The color resource is resolved against the builder's context when this is called.
            cancelView.setTextColor(ContextCompat.getColor(context, color))
            @Suppress("UNCHECKED_CAST")
            return this as B
        }

        fun setConfirmText(@StringRes id: Int): B {
            return setConfirmText(getString(id))
        }

        fun setConfirmText(text: CharSequence): B {
            confirmView.text = text
            @Suppress("UNCHECKED_CAST")
            return this as B
        }

        fun setConfirmTextColor(@ColorRes color: Int): B {
            confirmView.setTextColor(ContextCompat.getColor(context, color))
            @Suppress("UNCHECKED_CAST")
            return this as B
        }

        fun addContentLayout(@LayoutRes id: Int): B {
            // Inflating with the container as parent but attachToRoot false gives the view the
            // container's layout params without adding it; addContentView does the adding.
            return addContentView(LayoutInflater.from(context).inflate(id, contentContainer, false))
        }

        fun addContentView(view: View): B {
            // Index 1 puts the view after the container's first child and ahead of the rest, so
            // the container must already have at least one child. Several calls each insert at 1,
            // so the view added last appears first.
            contentContainer.addView(view, 1)
            @Suppress("UNCHECKED_CAST")
            return this as B
        }

        fun setTitleText(@StringRes id: Int): B {
            return setTitleText(getString(id))
        }

        fun setTitleText(text: CharSequence): B {
            titleView.text = text
            @Suppress("UNCHECKED_CAST")
            return this as B
        }
    }
}
