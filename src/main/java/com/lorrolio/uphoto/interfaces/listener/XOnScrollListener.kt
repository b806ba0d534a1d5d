/*
 * Slides a header view off screen once the list has scrolled down by more than the header's
 * height, and back once it has scrolled up by as much. The RecyclerView's dy values are added up
 * only in the direction that would flip the header's state, and the sum is reset after each flip.
 */
package com.lorrolio.uphoto.interfaces.listener

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.lorrolio.uphoto.upload.utils.log.kotlinlog.KLog

class XOnScrollListener(
    /**
     * 监听整个布局移入移出界面消失、显示
     */
    var headView: View,
    mRecycleView: RecyclerView,
    var adapter: BaseQuickAdapter<*, *>
) : RecyclerView.OnScrollListener() {

    /**
     * 累计滚动距离
     */
    private var scrollDistance = 0

    /**
     * 滚动视图的HEAD高度（指布局)
     */
    private var headHeight = 0

    /**
     * headView是否显示
     */
    private var headVisible = true

    /**
     * 界面滚动时屏幕顶部看到的item position，为0则是第一个，第一个的headView要单独处理
     */
    var firstVisiblePosition = 0

    init {
        val manager = mRecycleView.layoutManager
        // The RecyclerView must already have a LinearLayoutManager, or this cast throws; the
        // position is read once here.
        firstVisiblePosition = (manager as LinearLayoutManager).findFirstVisibleItemPosition()
        // The height is read after layout; until then headHeight is 0, so any accumulated distance
        // above 0 hides the header.
        headView.post { headHeight = headView.getHeight() }
    }

    /**
     * 隐藏
     */
    fun hideHead() {
        headView.animate().translationY(-headView.height.toFloat()).setInterpolator(AccelerateInterpolator(2F))
    }

    /**
     * 显示
     */
    fun showHead() {
        headView.animate().translationY(0F).setInterpolator(DecelerateInterpolator(2F))
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (adapter.items.isEmpty()) {
            return
        }
        // While firstVisiblePosition is 0 the header is forced visible and no distance is
        // accumulated.
        if (firstVisiblePosition == 0) {//第一个条目时单独判断是否显示带头布局
            if (!headVisible) {//不显示headView时显示headView
                KLog.debug("showView")
                showHead()
                headVisible = true
            }
            return
        }
        // With headHeight 120 and dy 50 per callback, the sum goes 50, 100, 150, and the next
        // callback hides the header and resets the sum to 0; the check runs before this callback's
        // dy is added.
        if (scrollDistance > headHeight && headVisible) {
            KLog.debug("hideView")
            hideHead()
            headVisible = false
            scrollDistance = 0
        } else if (scrollDistance < -headHeight && !headVisible) {
            KLog.debug("showView")
            showHead()
            headVisible = true
            scrollDistance = 0
        }
        //滚动距离叠加
        if (headVisible && dy > 0 || !headVisible && dy < 0) {
            scrollDistance += dy
        }
    }
}
