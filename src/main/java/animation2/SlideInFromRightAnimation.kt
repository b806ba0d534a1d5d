/*
 * Slides a view in from the right by animating translationX from the root view's width down to
 * zero.
 */
package animation2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * 从右侧滑入动画
 */
class SlideInFromRightAnimation @JvmOverloads constructor(
    private val duration: Long = 400
) : ViewAnimation {
    
    private val interpolator = DecelerateInterpolator(1.8f)
    
    override fun createAnimator(view: View): Animator {
        // The width is read when the animator is built, so before layout it is 0 and the view does
        // not move.
        val initialTranslateX = view.rootView.width.toFloat()
        val animator = ObjectAnimator.ofFloat(view, "translationX", initialTranslateX, 0f)
        animator.duration = duration
        animator.interpolator = interpolator
        return animator
    }
}
