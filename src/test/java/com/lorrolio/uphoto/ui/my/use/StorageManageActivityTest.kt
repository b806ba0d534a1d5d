/*
 * Robolectric tests cover the storage-management screen under native graphics, so the screen can
 * be drawn to a bitmap. The first test pays for two event times through the backend, creates one
 * event with createEvent and posts a second, paid one directly. It then delays the first listed
 * row and checks that the row shows the date the delay dialog promised. After that it enters batch
 * mode, draws the screen, selects all and opens the delete dialog. The second test creates two
 * events whose titles share a prefix and checks that searching for the one with an ampersand lists
 * only it.
 */
package com.lorrolio.uphoto.ui.my.use

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.PayInfoBean
import com.lorrolio.uphoto.ui.adapter.v4.StorageListAdapter
import androidx.recyclerview.widget.ConcatAdapter
import com.lorrolio.uphoto.JobSteps.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import android.os.Looper.getMainLooper
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** A delay extends an event's storage to the date its dialog shows; batch mode draws, and select-all chooses every event for the delete dialog. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StorageManageActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun batchModeDrawsAndSelectAllChoosesEveryEvent() {
        server.passCertification(server.addUser("13900000079", "secret79"), "王五")
        val login = JobSteps.login("13900000079", "secret79")
        // two event times bought and paid; a pro event takes one, so its storage runs to a date and may be delayed
        val order = JobSteps.post(login, "srv/trxorder/appPay", mapOf("type" to 202, "number" to 2, "fromType" to 0), PayInfoBean::class.java)
        // The order is marked paid on the backend directly, so the two event times exist without
        // going through a payment screen.
        server.markOrderPaid(order.order!!.orderNo!!)
        JobSteps.createEvent(login, "第一场", 1)
        // The posted event starts one hour ahead and lasts one hour, 3,600,000 ms each.
        val start = System.currentTimeMillis() + 3_600_000
        JobSteps.post(login, "srv/photoActivity", mapOf("isPay" to 1, "title" to "第二场", "photoLive" to 1, "startTime" to start,
            "endTime" to start + 3_600_000), String::class.java)
        StorageManageActivity.launch(login)
        val screen = JobSteps.started(login, StorageManageActivity::class.java)
        val b = screen.binding
        // Advances the main looper two seconds so that tasks posted with delays up to then, such
        // as loading the list, run before rows are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))

        // the delay dialog's date (one year, the one time left) is the date the pro event's storage (listed first) then runs to
        val row = { b.mRecyclerView.getChildAt(0) }
        row().findViewById<View>(R.id.tv_delay).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_delay_time)?.text?.startsWith("延期后至：") == true }
        // Keeps only the date part, which the row must then show after its own 有效期至： prefix.
        val promised = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_delay_time).text.removePrefix("延期后至：").toString()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_update).performClick()
        idleUntil { row().findViewById<TextView>(R.id.tv_photo_time).text.toString() == "有效期至：$promised" }

        // The edit button's label before the click shows that the screen starts outside batch
        // mode.
        assertEquals("批量操作", b.tvEdit.text.toString())
        b.tvEdit.performClick()
        assertEquals(View.VISIBLE, b.rlEdit.visibility)
        val root = screen.window.decorView
        // Draws the whole window into a bitmap, so the batch-mode layout goes through a real draw
        // pass.
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))

        b.cbSelectAll.performClick()
        // Clicking toggles the check box, so it must now be checked for select-all to apply.
        assertTrue(b.cbSelectAll.isChecked)
        b.tvDeleteAll.performClick()
        // The delete click opens a confirm dialog; it is only waited for here, not answered.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aSearchWithAnAmpersandListsOnlyTheEventOfThatTitle() {
        server.passCertification(server.addUser("13900000179", "secret179"), "王五")
        val login = JobSteps.login("13900000179", "secret179")
        JobSteps.createEvent(login, "婚礼&晚宴", 1)
        JobSteps.createEvent(login, "婚礼彩排", 1)
        StorageManageActivity.launch(login)
        val b = JobSteps.started(login, StorageManageActivity::class.java).binding
        // Titles come from the one StorageListAdapter inside the ConcatAdapter, and single() fails
        // unless exactly one such adapter is present.
        val titles = { (b.mRecyclerView.adapter as ConcatAdapter).adapters.filterIsInstance<StorageListAdapter>().single().items.map { it.title } }
        idleUntil { titles().size == 2 }

        b.etSearch.setText("婚礼&晚宴")
        // Fires the keyboard's search action, which is what starts the search; setText alone does
        // not.
        b.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        idleUntil { titles().size == 1 }
        // After waiting for one row, this checks that the row is the ampersand title and not 婚礼彩排.
        assertEquals(listOf("婚礼&晚宴"), titles())
    }
}
