package com.lorrolio.uphoto.utils

import android.app.Activity
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Reports whether the navigation bar is shown and how tall it is, each time the window's insets
 * change.
 */
object NavBarUtils {

    @JvmStatic
    fun setNavigationStateListener(
        activity: Activity?,
        window: Window?,
        listener: (isShowing: Boolean, height: Int) -> Unit
    ) {
        if (activity == null || window == null) return
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            val height = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            listener(height > 0, height)
            ViewCompat.onApplyWindowInsets(view, insets)
        }
        ViewCompat.requestApplyInsets(window.decorView)
    }
}
