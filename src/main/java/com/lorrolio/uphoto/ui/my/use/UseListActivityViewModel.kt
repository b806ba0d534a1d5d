/*
 * Holds a fixed list of three tabs and the selected tab index as LiveData. selectTab and switchTab
 * both ignore indexes outside the loaded tabs, so loadTabs must run first or every selection is
 * dropped.
 */
package com.lorrolio.uphoto.ui.my.use

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.ui.base.BaseViewModel

class UseListActivityViewModel : BaseViewModel() {
    
    // 数据类
    data class UseTab(
        val title: String,
        val index: Int
    )
    
    private val mutableTabs = MutableLiveData<List<UseTab>>()
    val tabs: LiveData<List<UseTab>> = mutableTabs
    
    private val mutableSelectedIndex = MutableLiveData<Int>()
    val selectedIndex: LiveData<Int> = mutableSelectedIndex
    
    fun loadTabs(indexAi: Int) {
        val usedTabList = listOf(
            UseTab("相册场次", 0),
            UseTab("AI修图", 1),
            UseTab("AI挑图", 2)
        )
        mutableTabs.value = usedTabList
    }
    
    fun selectTab(index: Int) {
        val list = tabs.value ?: emptyList()
        if (index !in list.indices) return
        // Returning on an equal index keeps observers from being notified twice; switchTab lacks
        // this check and always re-posts.
        if (mutableSelectedIndex.value == index) return
        mutableSelectedIndex.value = index
    }
    
    fun switchTab(index: Int) {
        val list = tabs.value ?: emptyList()
        if (index !in list.indices) return
        mutableSelectedIndex.value = index
    }
}
