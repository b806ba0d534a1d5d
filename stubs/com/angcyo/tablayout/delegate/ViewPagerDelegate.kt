// Stand-in for DslTabLayout (com.github.angcyo.DslTablayout:TabLayout, not served by the registry):
// the link between a tab layout and the pager it switches.
package com.angcyo.tablayout.delegate

interface ViewPagerDelegate {

    fun onGetCurrentItem(): Int

    fun onSetCurrentItem(fromIndex: Int, toIndex: Int, reselect: Boolean, fromUser: Boolean)
}
