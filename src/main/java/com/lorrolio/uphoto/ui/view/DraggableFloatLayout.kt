/*
 * Drags this LinearLayout vertically by changing translationY, clamped between top and bottom
 * insets of the reference view passed to setDragBounds. dispatchTouchEvent gives each event to
 * handleDragTouch first. Once a move passes the touch slop, children get a cancel and the rest of
 * the gesture is consumed here. dragBy and clampToBounds use the same limits, and both do nothing
 * until setDragBounds has stored the reference view.
 */
package com.lorrolio.uphoto.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * 垂直可拖动浮动布局（仅上下拖动）。
 *
 * 通过 [dispatchTouchEvent] 在事件分发给子控件之前拦截拖动手势，
 * 保证拖动过程中的事件不会被子控件消费。
 */
class DraggableFloatLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var parentView: View? = null
    private var topInsetPx = 0
    private var bottomInsetPx = 0
    private var touchDownRawY = 0f
    private var startTranslationY = 0f
    private var dragging = false

    init {
        clipChildren = false
        clipToPadding = false
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (handleDragTouch(ev)) return true
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 处理触摸事件。
     * @return true 表示已消费该事件（不再传递给子控件）
     */
    private fun handleDragTouch(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchDownRawY = ev.rawY
                // The drag is measured from the raw screen Y against the translation at touch
                // down, so moving the view during the drag does not feed back into dy.
                startTranslationY = translationY
                dragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                val dy = ev.rawY - touchDownRawY
                if (!dragging && abs(dy) > touchSlop) {
                    dragging = true
                    // 只在拖动真正开始后，才告诉父容器不要拦截
                    parent?.requestDisallowInterceptTouchEvent(true)
                    // A copy of the move event is turned into ACTION_CANCEL and sent to the
                    // children through the base dispatch. A child that already got the down can
                    // then end its press. The copy is recycled afterwards.
                    val cancel = MotionEvent.obtain(ev)
                    cancel.action = MotionEvent.ACTION_CANCEL
                    super.dispatchTouchEvent(cancel)
                    cancel.recycle()
                }
                if (dragging) {
                    dragBy(dy)
                    return true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    // 拖动结束，恢复父容器的拦截能力
                    parent?.requestDisallowInterceptTouchEvent(false)
                    return true
                }
            }
        }
        // For DOWN this returns false, so the down always reaches the children; moves within the
        // slop also pass through.
        return dragging
    }

    /**
     * 设置拖动的参考容器及上下边界偏移。
     *
     * @param parent   父布局，作为坐标系参考
     * @param insetTopPx 顶部偏移量（PX），例如避开状态栏
     * @param insetBottomPx 底部偏移量（PX）
     */
    fun setDragBounds(parent: View, insetTopPx: Int = 0, insetBottomPx: Int = 0) {
        parentView = parent
        topInsetPx = insetTopPx.coerceAtLeast(0)
        bottomInsetPx = insetBottomPx.coerceAtLeast(0)
        // The clamp is posted, so it runs later from the message queue rather than inside this
        // call.
        post { clampToBounds() }
    }

    /** 将水平平移重置为 0 */
    fun resetHorizontalOffset() {
        translationX = 0f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 高度变化时，重新约束移动范围
        if (h != oldh) clampToBounds()
    }

    /** 按 dy 拖动，自动约束在可移动范围内 */
    private fun dragBy(dy: Float) {
        val parent = parentView ?: return
        val vh = getVisibleHeight()
        if (vh <= 0 || parent.height <= 0) return
        resetHorizontalOffset()
        // Example: top 100, parent height 800, top inset 20, bottom inset 50 and visible height
        // 200 give a range of -80 to 450.
        val minY = (topInsetPx - top).toFloat()           // 顶部最远距离
        val maxY = (parent.height - bottomInsetPx - vh - top).toFloat() // 底部最远距离
        // 可移动范围不足时不拖动
        if (maxY < minY) return
        translationY = (startTranslationY + dy).coerceIn(minY, maxY)
    }

    /** 将 translationY 约束在可移动范围内 */
    fun clampToBounds() {
        val parent = parentView ?: return
        val vh = getVisibleHeight()
        if (vh <= 0 || parent.height <= 0) return
        val minY = (topInsetPx - top).toFloat()           // 顶部最远距离
        val maxY = (parent.height - bottomInsetPx - vh - top).toFloat() // 底部最远距离
        // 可移动范围不足时保持在顶部
        translationY = if (maxY < minY) minY else translationY.coerceIn(minY, maxY)
    }

    /**
     * Falls back to measuredHeight before the first layout. It returns 0 when neither height is
     * known, which makes both callers do nothing.
     */
    private fun getVisibleHeight(): Int {
        return when {
            height > 0 -> height
            measuredHeight > 0 -> measuredHeight
            else -> 0
        }
    }
}
