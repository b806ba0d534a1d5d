/*
 * Base for bottom-sheet dialogs that lift their content above a bar or keyboard height reported by
 * NavBarUtils, and that route taps on listed views to the subclass's onClick. After the view is
 * created, a listener is registered on the root view's message queue. That listener then grows and
 * pads the root once.
 */
package com.lorrolio.uphoto.ui.dialog.base

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.IdRes
import com.arc.fast.immersive.ImmersiveDialog
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.utils.NavBarUtils

// 底部弹出式对话框
abstract class BaseBottomDialog: ImmersiveDialog(), View.OnClickListener {

    /**
     * One-shot flag: after the first positive height is applied, later reports, including a hide,
     * never change the root again.
     */
    private var paddingApplied = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val root = view.findViewById<LinearLayout>(R.id.immersive_dialog_root_view)
        // Posting defers listener registration until after the current pass on the root's message
        // queue.
        root.post { observeKeyboardHeight(root) }
    }

    private fun observeKeyboardHeight(root: LinearLayout) {
        NavBarUtils.setNavigationStateListener(activity, activity?.window) { isKeyboardShowing, keyboardHeight ->
            applyKeyboardHeight(root, isKeyboardShowing, keyboardHeight)
        }
    }

    // Grows the root once by the reported height and pads its bottom by the same amount
    private fun applyKeyboardHeight(
        root: LinearLayout,
        isKeyboardShowing: Boolean,
        keyboardHeight: Int
    ) {
        // For example, a 600px root with a reported 300 becomes 900px tall with 300px bottom
        // padding. A height of zero, or any report after the first applied one, is ignored, and
        // isKeyboardShowing plays no part.
        if (keyboardHeight > 0 && !paddingApplied) {
            val params = root.layoutParams
            params.height = root.height + keyboardHeight
            root.layoutParams = params
            root.setPadding(0, root.paddingTop, 0, keyboardHeight)
            paddingApplied = true
        }
    }

    open fun <V: View> findView(view: View, @IdRes id: Int): V {
        return view.findViewById(id)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun loadDrawable(idRes: Int): Drawable {
        // requireContext throws if the dialog is not attached, and the !! turns a null drawable
        // into an exception.
        return requireContext().getDrawable(idRes)!!
    }

    /**
     * Every listed view shares this dialog as listener, so the subclass's onClick must tell them
     * apart by view id.
     */
    fun setClickListeners(view: View, @IdRes vararg ids: Int) {
        for (id in ids) {
            findView<View>(view, id).setOnClickListener(this)
        }
    }

}
