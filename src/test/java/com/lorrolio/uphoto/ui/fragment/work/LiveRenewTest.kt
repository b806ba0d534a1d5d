/*
 * Builds an expired pro event through the API. One event time is ordered with type 202 and marked
 * paid. Then an event with isPay 1 is posted that started 40 days ago and lasted one day. The
 * photo-live list is opened and its first card's storage view is tapped; the dialog's left button
 * leads to PayDetailsActivity. That activity's intent is taken from the started-activity queue and
 * launched by hand, and once the balance line loads the page must show a quantity of one at 99.00.
 */
package com.lorrolio.uphoto.ui.fragment.work

import android.content.Intent
import android.view.View
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.PayInfoBean
import com.lorrolio.uphoto.ui.activity.my.PayDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Renewing an expired event paid with a bought event time opens the pay page for one event at its price. */
@RunWith(RobolectricTestRunner::class)
class LiveRenewTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun renewingAnExpiredEventOpensThePayPageForOneEvent() {
        val userId = server.addUser("13900000028", "secret28")
        server.passCertification(userId, "赵六")
        val login = JobSteps.login("13900000028", "secret28")
        // one event time bought and paid, then spent on a pro event that ended 39 days ago (its album is kept 30 days)
        val order = JobSteps.post(login, "srv/trxorder/appPay", mapOf("type" to 202, "number" to 1, "fromType" to 0), PayInfoBean::class.java)
        server.markOrderPaid(order.order!!.orderNo!!)
        val start = System.currentTimeMillis() - 40L * 86_400_000
        JobSteps.post(login, "srv/photoActivity", mapOf("isPay" to 1, "title" to "去年年会", "photoLive" to 1, "startTime" to start,
            "endTime" to start + 86_400_000), String::class.java)

        val list = JobSteps.openPhotoLiveList(login)
        // Data rows follow the adapter's header views, so the first event card sits at
        // headerLayoutCount.
        val position = list.mAdapter.headerLayoutCount
        idleUntil { runCatching { list.mAdapter.data.single().title }.getOrNull() == "去年年会" && list.mAdapter.getViewByPosition(position, R.id.tv_storage) != null }
        list.mAdapter.getViewByPosition(position, R.id.tv_storage)!!.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_left) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_left).performClick()

        var intent: Intent? = null
        idleUntil {
            // generateSequence drains the activity's started-intent queue, skipping other screens,
            // until it finds PayDetailsActivity. The elvis keeps an intent already found across
            // later polls, because each poll consumes what it reads from the queue.
            intent = intent ?: generateSequence { shadowOf(list.requireActivity()).nextStartedActivity }.firstOrNull { it.component?.className == PayDetailsActivity::class.java.name }
            intent != null
        }
        // Robolectric does not launch started activities itself, so the pay page is built from the
        // captured intent.
        val pay = Robolectric.buildActivity(PayDetailsActivity::class.java, intent).setup().get()
        // the price shows once the balance is answered
        idleUntil { pay.binding.tvBalance.text.startsWith("可用余额") }
        assertEquals("x 1", pay.binding.tvNum.text.toString())
        assertEquals("99.00", pay.binding.tvPrice.text.toString())
    }
}
