/*
 * Creates a fresh linear alpha animator on each call. It fades the given view from fromValue up to
 * fully opaque over duration milliseconds.
 */
package animation2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * 淡入动画
 */
class FadeAnimation @JvmOverloads constructor(
    private val duration: Long = 300,
    private val fromValue: Float = DEFAULT_FROM_VALUE
) : ViewAnimation {
    
    private val interpolator = LinearInterpolator()
    
    override fun createAnimator(view: View): Animator {
        // The animation always ends at alpha 1, and the default start of 0 means the view begins
        // fully transparent.
        val animator = ObjectAnimator.ofFloat(view, "alpha", fromValue, 1f)
        animator.duration = duration
        animator.interpolator = interpolator
        return animator
    }
    
    companion object {
        const val DEFAULT_FROM_VALUE = 0f
    }
}
