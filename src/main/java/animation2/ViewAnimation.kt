package animation2

import android.animation.Animator
import android.view.View

/**
 * An item animation: builds the animator that plays on a view as it appears.
 */
interface ViewAnimation {
    fun createAnimator(view: View): Animator
}
