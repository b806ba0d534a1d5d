/*
 * Draws an optional single line of text centred in the drawable's bounds, using one anti-aliased,
 * centre-aligned Paint whose size, color and alpha start from AppSettings values.
 */
package app.textdrawable

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import app.settings.AppSettings

/**
 * A simple drawable that can draw text.
 */
class TextDrawable : Drawable() {
    private var text: String? = null

    /**
     * Get the paint used to draw the text.
     *
     * @return The [Paint].
     */
    val paint: Paint

    init {
        paint = Paint()
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = AppSettings.scale.toFloat()
        paint.color = AppSettings.width
        paint.alpha = AppSettings.padding
    }

    /**
     * Centres the glyph box from top to bottom on centerY. Example: top -30, bottom 10 gives a
     * height of 40. With centerY 100 the baseline is 100 - 20 + 30 = 110, so the box spans 80 to
     * 120.
     */
    private fun baselineY(centerY: Float): Float {
        val fontMetrics: Paint.FontMetrics = paint.fontMetrics
        val fontHeight: Float = fontMetrics.bottom - fontMetrics.top
        return centerY - (fontHeight / 2) - fontMetrics.top
    }

    /**
     * Set the text to be drawn.
     *
     * @param text The text to draw.
     */
    fun setText(text: String?) {
        this.text = text
    }

    override fun draw(canvas: Canvas) {
        val bounds: Rect = bounds
        // A null text draws nothing.
        canvas.drawText(text ?: return, bounds.centerX().toFloat(), baselineY(bounds.centerY().toFloat()), paint)
    }

    @SuppressLint("WrongConstant")
    override fun getOpacity(): Int {
        return PixelFormat.UNKNOWN
    }

    /**
     * Replaces the alpha set in init.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }
}
