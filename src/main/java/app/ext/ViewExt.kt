package app.ext

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.media.MediaFileUtils

fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
  setTextColor(ContextCompat.getColor(context, colorRes))
}

fun View.bg(@ColorRes colorRes: Int) {
  setBackgroundColor(ContextCompat.getColor(context, colorRes))
}

/**
 * Puts the drawable at the start of the text, keeping the other sides.
 */
fun TextView.setDrawableRes(@DrawableRes drawableRes: Int) {
  val drawables = compoundDrawablesRelative
  setCompoundDrawablesRelativeWithIntrinsicBounds(
    if (drawableRes == 0) null else ContextCompat.getDrawable(context, drawableRes),
    drawables[1], drawables[2], drawables[3]
  )
}

/**
 * Puts the drawable at the end of the text; 0 removes it.
 */
fun TextView.setDrawableRight(@DrawableRes drawableRes: Int) {
  val drawables = compoundDrawablesRelative
  setCompoundDrawablesRelativeWithIntrinsicBounds(
    drawables[0], drawables[1],
    if (drawableRes == 0) null else ContextCompat.getDrawable(context, drawableRes),
    drawables[3]
  )
}

/**
 * The first ImageView in the view or below it, depth first.
 */
fun findImageView(view: View): ImageView? {
  if (view is ImageView) return view
  if (view is ViewGroup) {
    for (i in 0 until view.childCount) {
      findImageView(view.getChildAt(i))?.let { return it }
    }
  }
  return null
}

/**
 * Stops any running animation on the icon and puts it back to its resting size and angle.
 */
fun resetIcon(icon: ImageView) {
  icon.animate().cancel()
  icon.clearAnimation()
  icon.scaleX = 1f
  icon.scaleY = 1f
  icon.rotation = 0f
  icon.translationY = 0f
}

fun String?.formatPhone(): String = DateUtils2.formatPhone(this)

fun String.toDisplayText(): String = DateUtils2.formatContent(this)

fun String.isRawFile(): Boolean = MediaFileUtils.isRawFile(this)
