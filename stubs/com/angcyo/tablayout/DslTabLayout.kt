// Stand-in for DslTabLayout (com.github.angcyo.DslTablayout:TabLayout, not served by the registry):
// a row of tab views (the layout's children, equal width unless they carry a weight or a fixed
// width). A click selects one tab: the selected child is set selected (so state colours apply),
// tab_select_color / tab_deselect_color (when the app declares them) colour TextView tabs, and a
// line under the selected tab is drawn in tab_indicator_color. The config's callbacks are asked
// and told about each selection; a bound pager follows.
package com.angcyo.tablayout

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.angcyo.tablayout.delegate.ViewPagerDelegate

open class DslTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var tabLayoutConfig: DslTabLayoutConfig? = DslTabLayoutConfig(this)

    var _viewPagerDelegate: ViewPagerDelegate? = null

    /** The selected tab's index, -1 before the first selection. */
    var currentItemIndex: Int = -1
        private set

    private var selectColor: Int? = null
    private var deselectColor: Int? = null
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val indicatorRect = RectF()
    private val indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics)

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
        indicatorPaint.color = 0
        if (attrs != null) {
            attr(context, attrs, "tab_select_color")?.let { selectColor = it.getColor(0, 0); it.recycle() }
            attr(context, attrs, "tab_deselect_color")?.let { deselectColor = it.getColor(0, 0); it.recycle() }
            attr(context, attrs, "tab_indicator_color")?.let { indicatorPaint.color = it.getColor(0, 0); it.recycle() }
        }
    }

    fun configTabLayoutConfig(config: DslTabLayoutConfig.() -> Unit) {
        val tabConfig = tabLayoutConfig ?: DslTabLayoutConfig(this).also { tabLayoutConfig = it }
        tabConfig.config()
    }

    fun setupViewPager(viewPagerDelegate: ViewPagerDelegate) {
        _viewPagerDelegate = viewPagerDelegate
        setCurrentItem(viewPagerDelegate.onGetCurrentItem(), notify = false, fromUser = false)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        val params = child.layoutParams as LayoutParams
        if (params.weight == 0f && params.width == LayoutParams.WRAP_CONTENT) {
            params.width = 0
            params.weight = 1f
        }
        child.setOnClickListener { setCurrentItem(indexOfChild(it), notify = true, fromUser = true) }
        if (currentItemIndex < 0) {
            setCurrentItem(0, notify = false, fromUser = false)
        } else {
            updateTabs()
        }
    }

    /**
     * Selects a tab. The config's onSelectItemView may refuse it (returning true); otherwise the
     * tabs are updated and, with notify, onSelectIndexChange is told.
     */
    fun setCurrentItem(index: Int, notify: Boolean = true, fromUser: Boolean = false) {
        if (index < 0 || index >= childCount) {
            return
        }
        val from = currentItemIndex
        val reselect = from == index
        val config = tabLayoutConfig
        if (!reselect && config != null && config.onSelectItemView(getChildAt(index), index, true, fromUser)) {
            return
        }
        currentItemIndex = index
        updateTabs()
        if (notify && config != null) {
            config.onSelectIndexChange(from, listOf(index), reselect, fromUser)
        }
    }

    private fun updateTabs() {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val selected = i == currentItemIndex
            child.isSelected = selected
            if (child is TextView) {
                (if (selected) selectColor else deselectColor)?.let { child.setTextColor(it) }
            }
        }
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val child = if (currentItemIndex in 0 until childCount) getChildAt(currentItemIndex) else return
        if (indicatorPaint.color == 0) return
        val width = child.width / 3f
        indicatorRect.set(child.left + (child.width - width) / 2, height - indicatorHeight,
            child.left + (child.width + width) / 2, height.toFloat())
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2, indicatorHeight / 2, indicatorPaint)
    }

    private fun attr(context: Context, attrs: AttributeSet, name: String): TypedArray? {
        for (i in 0 until attrs.attributeCount) {
            val id = attrs.getAttributeNameResource(i)
            if (id != 0 && (id ushr 24) != 0x01 && name == attrs.getAttributeName(i)) {
                return context.obtainStyledAttributes(attrs, intArrayOf(id))
            }
        }
        return null
    }
}
