/*
 * Scales a view on both axes together, from fromValue up to its natural size. The two property
 * animators are combined in one AnimatorSet, which carries the shared duration and the
 * decelerating interpolator.
 */
package animation2

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * 缩放动画，同时影响x和y轴
 */
class ScaleAnimation2 @JvmOverloads constructor(
    private val duration: Long = 300,
    private val fromValue: Float = DEFAULT_FROM_VALUE
) : ViewAnimation {
    
    private val interpolator = DecelerateInterpolator()
    
    override fun createAnimator(view: View): Animator {
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromValue, 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromValue, 1f)
        
        val animatorSet = AnimatorSet()
        // The duration and interpolator set on the AnimatorSet apply to both children, which keeps
        // the two axes in step.
        animatorSet.duration = duration
        animatorSet.interpolator = interpolator
        animatorSet.play(scaleXAnimator).with(scaleYAnimator)
        
        return animatorSet
    }
    
    companion object {
        const val DEFAULT_FROM_VALUE = 0.5f
    }
}
