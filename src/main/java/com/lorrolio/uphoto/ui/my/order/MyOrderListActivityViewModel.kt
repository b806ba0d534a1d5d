/*
 * Holds the order tabs and the selected tab index as LiveData for the order list screen; the tab
 * list is fixed when the model is created, and only selectTab changes the selection.
 */
package com.lorrolio.uphoto.ui.my.order

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorrolio.uphoto.ui.base.BaseViewModel
import java.io.Serializable

class MyOrderListActivityViewModel : BaseViewModel() {
    data class OrderTab(
        val title: String,
        val orderType: Int,
    ) : Serializable

    private val tabsData = MutableLiveData(
        listOf(
            OrderTab("晴川摄影", 1),
            OrderTab("晴川直播", 0),
        )
    )

    val tabs: LiveData<List<OrderTab>> = tabsData

    private val selectedIndexData = MutableLiveData(0)

    val selectedIndex: LiveData<Int> = selectedIndexData

    fun selectTab(index: Int) {
        val currentTabs = tabsData.value.orEmpty()
        // Out-of-range indices and repeats of the current index are ignored, so selectedIndex
        // observers fire only on a real change.
        if (index !in currentTabs.indices) return
        if (selectedIndexData.value == index) return
        selectedIndexData.value = index
    }
}
