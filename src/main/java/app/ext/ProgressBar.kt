/*
 * Sets a ProgressBar's progress drawable from a resource id through ContextCompat.
 */
package app.ext

import android.widget.ProgressBar
import androidx.core.content.ContextCompat

fun ProgressBar.setProgressDrawableRes(resId: Int) {
  progressDrawable = ContextCompat.getDrawable(context, resId)
}
