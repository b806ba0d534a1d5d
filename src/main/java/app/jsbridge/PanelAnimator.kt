/*
 * Animates a bottom panel: expand fades the dim view in and slides the card up, and collapse does
 * the reverse and then resets both views. Each call first cancels any running animation on both
 * views, so a new call interrupts the old one instead of stacking. The animating flag lives in a
 * singleton object, so every panel shares it.
 */
package app.jsbridge

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import kotlin.ranges.coerceAtLeast

/**
 * 弹层的进出场动画：遮罩淡入淡出 + 内容从底部上下滑。
 */
object PanelAnimator {
    private const val SHOW_DURATION_MS = 280L
    private const val HIDE_DURATION_MS = 220L

    @Volatile
    private var animating = false

    /** 取消遮罩和弹层上正在进行的动画 */
    fun cancelAnimations(dim: View, card: View) {
        dim.animate().cancel()
        card.animate().cancel()
        animating = false
    }

    /** 进场：遮罩淡入 + 弹层从底部滑上来 */
    fun expand(root: View, dim: View, card: View, onExpanded: () -> Unit = {}) {
        cancelAnimations(dim, card)
        dim.alpha = 0f
        // Before layout card.height can be 0, so the screen height parks the card off-screen
        // first. The root stays invisible so that first frame is not seen.
        card.translationY = card.resources.displayMetrics.heightPixels.toFloat()
        root.visibility = View.INVISIBLE
        // post waits until layout has measured card.height, and coerceAtLeast keeps the offset at
        // least 1 pixel.
        root.post {
            card.translationY = card.height
                .toFloat()
                .coerceAtLeast(1f)
            root.visibility = View.VISIBLE
            animating = true
            dim.animate().alpha(1f).setDuration(SHOW_DURATION_MS).start()
            card.animate()
                .translationY(0f)
                .setDuration(SHOW_DURATION_MS)
                .setInterpolator(DecelerateInterpolator(1.15f))
                .withEndAction {
                    animating = false
                    onExpanded()
                }
                .start()
        }
    }

    /** 收起：遮罩淡出 + 弹层滑回底部，结束后复位并回调 */
    fun collapse(dim: View, card: View, onCollapsed: () -> Unit) {
        cancelAnimations(dim, card)
        // Slides by at least the screen height: a 600px card on a 2000px screen moves 2000px.
        val height = card.height.toFloat().coerceAtLeast(card.resources.displayMetrics.heightPixels.toFloat())
        animating = true
        dim.animate().alpha(0f).setDuration(HIDE_DURATION_MS).start()
        card.animate()
            .translationY(height)
            .setDuration(HIDE_DURATION_MS)
            .setInterpolator(AccelerateInterpolator(1.15f))
            .withEndAction {
                card.translationY = 0f
                dim.alpha = 1f
                animating = false
                onCollapsed()
            }
            .start()
    }
}
