/*
 * Slides a view up into place by animating translationY from the view's own measured height to
 * zero, with deceleration factor 1.3.
 */
package animation2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * 从底部滑入动画
 */
class SlideUpAnimation @JvmOverloads constructor(
    private val duration: Long = 400
) : ViewAnimation {
    
    private val interpolator = DecelerateInterpolator(1.3f)
    
    override fun createAnimator(view: View): Animator {
        // The offset is one view height, not the screen height, and an unmeasured view gives 0.
        val initialTranslateY = view.measuredHeight.toFloat()
        val animator = ObjectAnimator.ofFloat(view, "translationY", initialTranslateY, 0f)
        animator.duration = duration
        animator.interpolator = interpolator
        return animator
    }
}
