/*
 * Helpers that take a resource id and return a color, string or inflated view, wrapping
 * ContextCompat, Resources and LayoutInflater. inflateView gets its inflater from
 * getLayoutInflater. getColorCompatOf gives Java callers a static form that takes the Context as
 * an argument.
 */
package app.ext

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

fun Context.getColorCompat(
  @ColorRes id: Int
): Int = ContextCompat.getColor(this, id)

fun Context.getLayoutInflater(): LayoutInflater {
  return LayoutInflater.from(this)
}

fun Context.getStringRes(@StringRes id: Int): String {
  return resources.getString(id).toString()
}

fun Context.inflateView(
  @LayoutRes layoutId: Int,
  parent: ViewGroup? = null,
  attachToRoot: Boolean = false
): View {
  // When a parent is given and attachToRoot stays false, the parent only supplies layout params
  // and the view is returned unattached.
  return getLayoutInflater().inflate(layoutId, parent, attachToRoot)
}

@JvmName("getColorCompatOf")
fun getColorCompat(context: Context, @ColorRes id: Int): Int = context.getColorCompat(id)

/**
 * Inflates a layout with no parent, for a view that is added somewhere by hand.
 */
fun Activity.inflate(@LayoutRes layoutId: Int): View = layoutInflater.inflate(layoutId, null)
