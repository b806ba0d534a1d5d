package com.lorrolio.uphoto.ui.fragment.work

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.dialog.LivePhotoMoreBottomDialog
import com.lorrolio.uphoto.ui.dialog.LiveShareBottomDialog
import com.lorrolio.uphoto.utils.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/**
 * Jobs 18 and 25: the work tab's photo-live list shows the user's events; pin and unpin from a card's "more" sheet.
 * Jobs 29 and 30: a card's share sheet opens the QR poster, which shows the event's title.
 */
@RunWith(RobolectricTestRunner::class)
class LiveListFragmentTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun listsTheUsersEventsAndPinsThroughTheMoreSheet() {
        val userId = server.addUser("13900000004", "secret04")
        server.passCertification(userId, "张三")
        val login = JobSteps.login("13900000004", "secret04")
        for (title in listOf("婚礼相册", "年会相册")) JobSteps.createEvent(login, title, 1)

        val list = JobSteps.openPhotoLiveList(login)
        idleUntil { titles(list) == listOf("年会相册" to false, "婚礼相册" to false) }

        operate(list, "婚礼相册", "置顶相册")
        idleUntil { titles(list) == listOf("婚礼相册" to true, "年会相册" to false) }
        assertEquals(listOf("婚礼相册"), pinnedOnServer())

        operate(list, "婚礼相册", "取消置顶")
        idleUntil { titles(list) == listOf("年会相册" to false, "婚礼相册" to false) }
        assertEquals(emptyList<String>(), pinnedOnServer())
    }

    @Test
    fun theQrPosterShowsTheEventTitle() {
        val userId = server.addUser("13900000029", "secret29")
        server.passCertification(userId, "王五")
        val login = JobSteps.login("13900000029", "secret29")
        JobSteps.createEvent(login, "婚礼相册", 1)
        AppPreferences.getInstance().setIfAccept()   // the privacy dialog agreed to

        val list = JobSteps.openPhotoLiveList(login)
        idleUntil { titles(list) == listOf("婚礼相册" to false) }

        val position = list.mAdapter.headerLayoutCount
        idleUntil { list.mAdapter.getViewByPosition(position, R.id.tv_share) != null }
        list.mAdapter.getViewByPosition(position, R.id.tv_share)!!.performClick()
        var grid: RecyclerView? = null
        idleUntil {
            grid = list.requireActivity().supportFragmentManager.fragments.filterIsInstance<LiveShareBottomDialog>().singleOrNull()
                ?.view?.findViewById(R.id.rv_share_list)
            (grid?.childCount ?: 0) > 0
        }
        (0 until grid!!.childCount).map { grid!!.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_share_text)?.text == "二维码" }.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.iv_qr_code) != null }
        assertEquals("婚礼相册", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title)!!.text.toString())
    }

    private fun titles(list: LiveListFragment) =
        runCatching { list.mAdapter.data.map { it.title.toString() to it.isTop } }.getOrNull()

    /** Taps "more" on the card, then the operation in the sheet. */
    private fun operate(list: LiveListFragment, title: String, operation: String) {
        val position = list.mAdapter.data.indexOfFirst { it.title == title } + list.mAdapter.headerLayoutCount
        list.binding.mRecyclerView.scrollToPosition(position)
        idleUntil { list.mAdapter.getViewByPosition(position, R.id.tv_more) != null }
        list.mAdapter.getViewByPosition(position, R.id.tv_more)!!.performClick()
        var grid: RecyclerView? = null
        idleUntil {
            grid = list.childFragmentManager.fragments.filterIsInstance<LivePhotoMoreBottomDialog>().singleOrNull()
                ?.view?.findViewById(R.id.mRecyclerView)
            (grid?.childCount ?: 0) > 0
        }
        val cells = (0 until grid!!.childCount).map { grid!!.getChildAt(it) }
        cells.first { it.findViewById<TextView>(R.id.tv_operation)?.text == operation }.performClick()
    }

    private fun pinnedOnServer(): List<String> {
        var pinned: List<LiveBean>? = null
        HttpClient.fetchList(false, "srv/activity-user-stick/listOfApp?range=0&photoLive=1", null, LiveBean::class.java)
            .subscribe { pinned = it }
        idleUntil { pinned != null }
        return pinned!!.map { it.title.toString() }
    }
}
