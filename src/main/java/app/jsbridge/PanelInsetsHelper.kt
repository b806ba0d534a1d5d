/*
 * Moves a panel root from its layout parent onto the window decor view, turns off decor fitting,
 * and pads the card's bottom by the navigation bar or IME height. savedParents remembers each
 * moved panel's original parent and layout params. restoreFromDecor puts the panel back, and turns
 * decor fitting on again only once no saved entries remain. Restoring does nothing unless the
 * panel is currently on the decor.
 */
package app.jsbridge

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.lorrolio.uphoto.ui.activity.work.PhotosManagerActivity

/** 把 Panel 弹层挪到 decor 上并处理底部 insets */
object PanelInsetsHelper {

    // panelRoot -> 原父容器 + 原 LayoutParams，还原时使用
    private val savedParents = mutableMapOf<View, Pair<ViewGroup, ViewGroup.LayoutParams?>>()

    /**
     * 把 panelRoot 从原父容器挪到 decor，
     * 切 decorFitsSystemWindows=false，再挂监听让 card 自己设底部内边距 = nav/ime。
     */
    fun reparentToDecor(activity: PhotosManagerActivity, panelRoot: View, card: View) {
        if (panelRoot.parent === activity.window.decorView) {
            // 已经在 decor 内
            installInsetsListener(panelRoot, card)
            return
        }
        // If panelRoot has no ViewGroup parent, nothing is moved and no listener is installed.
        val originalParent = panelRoot.parent as? ViewGroup ?: return
        // The old layout params are stored so restore can re-add the panel with the same layout.
        savedParents[panelRoot] = originalParent to panelRoot.layoutParams
        originalParent.removeView(panelRoot)
        (activity.window.decorView as ViewGroup).addView(
            panelRoot,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        installInsetsListener(panelRoot, card)
    }

    fun installInsetsListener(panelRoot: View, card: View) {
        // The insets are returned unconsumed, and requestApplyInsets triggers a pass so the
        // padding applies right away.
        ViewCompat.setOnApplyWindowInsetsListener(panelRoot) { _, insets ->
            applyBottomInset(card = card, root = panelRoot, insets = insets)
            insets
        }
        ViewCompat.requestApplyInsets(panelRoot)
    }

    private fun applyBottomInset(
        card: View,
        root: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // The combined types give the larger bottom inset: navigation bar 48 and keyboard 800 give
        // 800.
        val bottom = insets.getInsets(
            WindowInsetsCompat.Type.navigationBars() or WindowInsetsCompat.Type.ime()
        ).bottom
        // 清掉底部外边距，改用底部内边距避让导航栏/输入法
        (card.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
            if (lp.bottomMargin != 0) {
                lp.bottomMargin = 0
                card.layoutParams = lp
            }
        }
        // Padding is set only when it changes, which avoids extra layout passes.
        if (card.paddingBottom != bottom) {
            card.setPadding(card.paddingLeft, card.paddingTop, card.paddingRight, bottom)
        }
        return insets
    }

    /** 还原 panelRoot 的父容器、decorFitsSystemWindows。 */
    fun restoreFromDecor(activity: PhotosManagerActivity, panelRoot: View) {
        if (panelRoot.parent !== activity.window.decorView) return
        // Removing the listener stops padding updates once the panel leaves the decor.
        ViewCompat.setOnApplyWindowInsetsListener(panelRoot, null)
        (panelRoot.parent as ViewGroup).removeView(panelRoot)
        val saved = savedParents.remove(panelRoot)
        // A panel with no saved entry was already on the decor before reparentToDecor. It is
        // removed here but not added anywhere.
        if (saved != null) {
            saved.first.addView(panelRoot, saved.second)
            if (savedParents.isEmpty()) {
                WindowCompat.setDecorFitsSystemWindows(activity.window, true)
            }
        }
    }
}
