/*
 * Draws a horizontally scrolling angle scale under a fixed centre pointer and turns horizontal
 * drags into a rotation angle between -45 and 45 degrees. degree is the only angle state: setAngle
 * and the drag handler change it and invalidate the view, and onDraw places every tick relative to
 * it, so changing degree slides the whole scale. The setOnAngleChanged listener hears each
 * accepted drag change, and hears setAngle changes only when notify is set. setOnAngleGestureEnd
 * fires once per finished or cancelled touch. Drag handling depends on ACTION_DOWN recording
 * startX and startDegree before any move is processed.
 */
package com.lorrolio.uphoto.ui.activity.work.edit.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.lorrolio.uphoto.R
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * 旋转角度标尺。
 *
 * 刻度水平滚动，中央固定指针。
 * 刻度间隔为 0.5 度，每 5 度为中刻度，每 10 度为大刻度。
 */
class RotateRulerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Current angle in degrees. It is written only by setAngle and the drag handler, and both
     * clamp it to ±maxDegree.
     */
    var degree: Float = 0f
        private set

    private var onAngleChanged: ((Float) -> Unit)? = null
    private var onAngleGestureEnd: (() -> Unit)? = null

    fun setOnAngleChanged(listener: (Float) -> Unit) {
        onAngleChanged = listener
    }

    fun setOnAngleGestureEnd(listener: () -> Unit) {
        onAngleGestureEnd = listener
    }

    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ContextCompat.getColor(context, R.color.color_43CF7C)
    }
    private val indicatorPath = Path()

    /**
     * Screen distance for one degree, 28dp; it sets both the tick spacing and the drag
     * sensitivity.
     */
    private val pixelsPerDegree = dpToPx(TICK_STEP_DP)
    private val maxDegree = 45f
    private val tickStep = 0.5f

    /**
     * Set on ACTION_DOWN. Each move is measured from startX and applied to startDegree, so the
     * angle follows the total finger travel rather than summing per-event deltas.
     */
    private var dragging = false
    private var startX = 0f
    private var startDegree = 0f

    fun dpToPx(value: Float): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        value,
        resources.displayMetrics
    )

    fun resetDegree(notify: Boolean = true) {
        setAngle(0f, notify)
    }

    /**
     * Clamps input to ±45. A change under 0.001 skips the redraw but still notifies when asked, so
     * callers get a callback even when the angle did not move.
     */
    fun setAngle(newDegree: Float, notify: Boolean = false) {
        val clamped = newDegree.coerceIn(-maxDegree, maxDegree)
        if (abs(clamped - degree) < 0.001f) {
            if (notify) onAngleChanged?.invoke(degree)
            return
        }
        degree = clamped
        invalidate()
        if (notify) onAngleChanged?.invoke(degree)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val centerX = width / 2f
        val topY = dpToPx(6f)
        val tickMaxHeight = dpToPx(22f)
        val tickMinHeight = dpToPx(14f)
        val tickTinyHeight = dpToPx(8f)
        val bottomY = topY + tickMaxHeight
        val halfWidth = width / 2f
        // Degrees needed to cover half the width, plus the current offset and a 2-degree margin.
        // With a 540px half width at 84px per degree and degree 10, this gives about 18.4, so
        // ticks from -18.4 to 18.4 are visited.
        val visibleDegrees = halfWidth / pixelsPerDegree + abs(degree) + 2f

        var angle = -visibleDegrees
        while (angle <= visibleDegrees) {
            // Snaps the loop variable to the nearest half degree, so ticks land on exact 0.5 steps
            // even though the start value is fractional.
            val roundedAngle = (angle * 2f).roundToInt() / 2f
            // Ticks move left as degree grows, and the tick equal to degree sits under the centre.
            val x = centerX + (roundedAngle - degree) * pixelsPerDegree
            if (x in (-dpToPx(2f))..(width + dpToPx(2f))) {
                // Opacity falls off linearly from the centre to the edges, but never below 0.12.
                val fade = (1f - abs(x - centerX) / halfWidth).coerceIn(0.12f, 1f)
                // The angle times ten as an integer decides the tick size. Multiples of 100 fall
                // every 10 degrees and get the tallest, thickest tick; multiples of 50 fall every
                // 5 degrees and get a middle tick; the rest are small. For example, 15 gives 150,
                // a middle tick, and 7.5 gives 75, a small one.
                val scaled = (roundedAngle * 10).roundToInt()
                val scaledAbs = abs(scaled)
                val line = when {
                    scaledAbs % 100 == 0 -> tickMaxHeight
                    scaledAbs % 50 == 0 -> tickMinHeight
                    else -> tickTinyHeight
                }
                tickPaint.strokeWidth = when {
                    scaledAbs % 100 == 0 -> dpToPx(1.6f)
                    scaledAbs % 50 == 0 -> dpToPx(1.2f)
                    else -> dpToPx(0.85f)
                }
                // The alpha, kept in 40..230, is applied to white.
                val alpha = (230 * fade).toInt().coerceIn(40, 230)
                tickPaint.color = (alpha shl 24) or 0xFFFFFF
                canvas.drawLine(x, bottomY - line, x, bottomY, tickPaint)
            }
            angle += tickStep
        }

        // White centre line over the full tick height. It is drawn after the ticks so it stays on
        // top.
        tickPaint.strokeWidth = dpToPx(1.8f)
        tickPaint.color = ContextCompat.getColor(context, R.color.white)
        canvas.drawLine(centerX, topY, centerX, bottomY, tickPaint)

        val indicatorY = bottomY + dpToPx(2f)
        val triangleHalf = dpToPx(5f)
        // Green triangle just below the centre line, apex up, 10dp wide and 7dp tall.
        indicatorPath.reset()
        indicatorPath.moveTo(centerX, indicatorY)
        indicatorPath.lineTo(centerX - triangleHalf, indicatorY + dpToPx(7f))
        indicatorPath.lineTo(centerX + triangleHalf, indicatorY + dpToPx(7f))
        indicatorPath.close()
        canvas.drawPath(indicatorPath, indicatorPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is never less than 48dp, even when an EXACTLY or AT_MOST spec asks for less;
        // width takes the spec size as given.
        val desiredHeight = dpToPx(48f).roundToInt()
        val height = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            MeasureSpec.AT_MOST -> desiredHeight.coerceAtMost(MeasureSpec.getSize(heightMeasureSpec))
            else -> desiredHeight
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height.coerceAtLeast(desiredHeight))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops the parent from intercepting, so a scrolling container cannot take over
                // the horizontal drag.
                parent.requestDisallowInterceptTouchEvent(true)
                dragging = true
                startX = event.x
                startDegree = degree
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (!dragging) return false
                val distanceX = event.x - startX
                // Dragging right lowers the angle by one degree per pixelsPerDegree pixels, so the
                // scale follows the finger.
                val nextDegree = (startDegree - distanceX / pixelsPerDegree)
                    .coerceIn(-maxDegree, maxDegree)
                // Changes under 0.05 degrees are ignored to avoid redraws and callbacks for tiny
                // jitter. Drag updates always notify, unlike setAngle.
                if (abs(nextDegree - degree) >= 0.05f) {
                    degree = nextDegree
                    invalidate()
                    onAngleChanged?.invoke(degree)
                }
                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Clears the drag, lets the parent intercept again and reports the end of the
                // gesture, for cancelled gestures too.
                dragging = false
                parent.requestDisallowInterceptTouchEvent(false)
                onAngleGestureEnd?.invoke()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    companion object {
        private const val TICK_STEP_DP = 28f
    }
}
