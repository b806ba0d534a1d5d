// Stand-in for DslTabLayout (com.github.angcyo.DslTablayout:TabLayout, not served by the registry):
// the tab layout's selection callbacks.
package com.angcyo.tablayout

import android.view.View

class DslTabLayoutConfig(val tabLayout: DslTabLayout) {

    /**
     * Asked before a tab is selected; returning true keeps the current tab.
     * (itemView, index, select, fromUser)
     */
    var onSelectItemView: (itemView: View, index: Int, select: Boolean, fromUser: Boolean) -> Boolean =
        { _, _, _, _ -> false }

    /**
     * Told after the selection changed (or a tab was selected again): the previous index, the
     * selected indexes (one: the layout selects single tabs), whether it was the same tab, and
     * whether the user clicked. By default it moves the bound pager.
     */
    var onSelectIndexChange: (fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean, fromUser: Boolean) -> Unit =
        { fromIndex, selectIndexList, reselect, fromUser ->
            tabLayout._viewPagerDelegate?.onSetCurrentItem(fromIndex, selectIndexList.first(), reselect, fromUser)
        }
}
