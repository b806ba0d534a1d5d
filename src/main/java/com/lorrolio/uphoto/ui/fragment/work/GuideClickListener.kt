/*
 * Turns the end of a guide step into a real click on the highlighted view.
 */
package com.lorrolio.uphoto.ui.fragment.work

import android.view.View
import com.lorrolio.uphoto.ui.view.guideview.GuideBuilder

/**
 * 新手引导：点击高亮区域关闭引导后，执行被高亮按钮本身的点击。
 */
class GuideClickListener(private val target: View) : GuideBuilder.OnVisibilityChangedListener {
    /**
     * Nothing has to happen when the guide appears.
     */
    override fun onShown() {}

    override fun onDismiss() {
        target.performClick()
    }
}
