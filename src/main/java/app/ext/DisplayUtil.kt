/*
 * Converts dp values to pixels by multiplying by the system display density, in several numeric
 * types. The Int results add 0.5 before truncating, which rounds positive values to the nearest
 * pixel. The Double and Float results return the product unrounded. Also builds a span count and
 * size labels from a Float.
 */
package app.ext

import android.content.Context
import android.content.res.Resources
import androidx.core.content.ContextCompat
import kotlin.math.min

/**
 * With density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, so 28 px.
 */
fun Int.dpToPxInt(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
fun Long.dpToPxLong(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
fun Double.dpToPxDouble(): Double = this * Resources.getSystem().displayMetrics.density
fun Float.dpToPxFloat(): Float = (this * Resources.getSystem().displayMetrics.density)

fun Double.dpToPxRounded(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
/**
 * Despite the name, this adds 0.5 like the Int form, so 3.3f dp at density 3 gives 9.9 + 0.5 =
 * 10.4, which becomes 10.
 */
fun Float.dpToPxTruncated(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

// Keeps the count within 2..5.
fun Float.clampSpanCount(): Int = min(toInt(), 5).coerceAtLeast(2)
/**
 * For 3.7f the count is 3. The labels are 1*3.7/3 = 1.23 as "1x", 7.4/3 = 2.47 as "2x" and 11.1/3
 * = 3.7 as "3x". For 1.5f the count rises to 2, giving "0x" and "1x".
 */
inline fun Float.buildSizeLabels(): Array<String> {
  return (1..clampSpanCount()).map { ((it * this) / clampSpanCount()).toInt().toString() + "x" }.toTypedArray()
}

fun Int.getColorFromRes(context: Context) = ContextCompat.getColor(context, this)

val Float.dpToPxFloat: Float
  get() = dpToPxFloat()

val Float.dpToPxTruncated: Int
  get() = dpToPxTruncated()

// The same conversions called with the dp value as an argument.

@JvmName("dpToPxIntOf")
fun dpToPxInt(dp: Int): Int = dp.dpToPxInt()

@JvmName("dpToPxDoubleOf")
fun dpToPxDouble(dp: Double): Double = dp.dpToPxDouble()

@JvmName("dpToPxTruncatedOf")
fun dpToPxTruncated(dp: Float): Int = dp.dpToPxTruncated()
