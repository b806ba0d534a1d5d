package com.lorrolio.uphoto.ui.activity.home.message

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.fragment.home.message.MessageFragment
import com.xiaomi.mipush.sdk.MiPushMessage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/**
 * The message centre from the home tab, then the system messages; reading them clears the unread dot. A
 * reminder that has come is the live-notice row, which opens the live notices; reading them clears its count.
 * A Xiaomi push that arrives shows a system notification; its tap opens the system messages.
 */
@RunWith(RobolectricTestRunner::class)
class MessageSystemActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun systemMessagesAreListedAndMarkedRead() {
        val userId = server.addUser("13900000092", "secret92")
        server.message(userId, 3, "实名认证", "实名认证已通过")
        server.message(userId, 3, "订单支付成功", "订单1001已支付")
        val login = JobSteps.login("13900000092", "secret92")

        // the home tab's message button, with its unread dot
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dot = { main.get().findViewById<View>(R.id.tvRedDot)!!.visibility }
        idleUntil { dot() == View.VISIBLE }
        main.get().findViewById<View>(R.id.ivMessage)!!.performClick()
        val centreIntent = shadowOf(main.get()).nextStartedActivity
        assertEquals(FragmentsActivity::class.java.name, centreIntent.component!!.className)

        // the message centre: one row for the system messages, two unread, the newest shown
        val centre = Robolectric.buildActivity(FragmentsActivity::class.java, centreIntent).setup()
        val fragment = centre.get().supportFragmentManager.fragments.filterIsInstance<MessageFragment>().single()
        idleUntil { fragment.adapter.data.isNotEmpty() }
        val row = fragment.adapter.data.single()
        assertEquals(3, row.type)
        assertEquals(2, row.unReadCount)
        assertEquals("订单1001已支付", row.content)
        fragment.binding.mRecyclerView.getChildAt(0).performClick()
        val systemIntent = shadowOf(centre.get()).nextStartedActivity
        assertEquals(MessageSystemActivity::class.java.name, systemIntent.component!!.className)

        val screen = Robolectric.buildActivity(MessageSystemActivity::class.java, systemIntent).setup().get()
        idleUntil { screen.mAdapter.data.isNotEmpty() }
        assertEquals(listOf("订单支付成功", "实名认证"), screen.mAdapter.data.map { it.title })

        // back in the centre and on the home tab: nothing unread any more
        centre.pause().resume()
        idleUntil { fragment.adapter.data.singleOrNull()?.unReadCount == 0 }
        main.pause().resume()
        idleUntil { dot() == View.GONE }
    }

    @Test
    fun aReminderThatCameIsALiveNoticeRow() {
        val userId = server.addUser("13900000192", "secret92")
        server.passCertification(userId, "周八")
        val login = JobSteps.login("13900000192", "secret92")
        val eventId = JobSteps.createEvent(login, "春季发布会", 1)
        // a reminder a day ahead of the event (an hour away), as its detail page sets it: it has come
        JobSteps.post(login, "srv/activity-calendar/$eventId", mapOf("notifyTime" to 1440, "notifyStatus" to 1, "notifyId" to 1), String::class.java)

        FragmentsActivity.launch(login, MessageFragment::class.java)
        val centre = Robolectric.buildActivity(FragmentsActivity::class.java,
            generateSequence { shadowOf(login).nextStartedActivity }.first { it.component?.className == FragmentsActivity::class.java.name }).setup()
        val fragment = centre.get().supportFragmentManager.fragments.filterIsInstance<MessageFragment>().single()
        val live = { fragment.adapter.data.indexOfFirst { it.type !in 1..3 } }
        idleUntil { live() >= 0 }
        assertEquals(listOf(1, "春季发布会"), fragment.adapter.data[live()].let { listOf(it.unReadCount, it.content) })
        fragment.binding.mRecyclerView.getChildAt(live()).performClick()
        val liveIntent = shadowOf(centre.get()).nextStartedActivity
        assertEquals(MessageLiveActivity::class.java.name, liveIntent.component!!.className)

        val screen = Robolectric.buildActivity(MessageLiveActivity::class.java, liveIntent).setup().get()
        idleUntil { runCatching { screen.mAdapter.data.map { it.activityTitle } }.getOrNull() == listOf("春季发布会") }
        centre.pause().resume()
        idleUntil { fragment.adapter.data.getOrNull(live())?.unReadCount == 0 }
    }

    @Test
    fun aXiaomiPushShowsANotificationAndItsTapOpensTheSystemMessages() {
        val app = RuntimeEnvironment.getApplication()
        val message = MiPushMessage().apply {
            for ((field, value) in mapOf("content" to """{"id":7,"content":"订单1001已支付"}""", "notified" to true))
                MiPushMessage::class.java.getDeclaredField(field).apply { isAccessible = true }.set(this, value)
        }
        // the Xiaomi push service's broadcasts to the app: the message has arrived, then the user taps its notification
        for (action in listOf("com.xiaomi.mipush.MESSAGE_ARRIVED", "com.xiaomi.mipush.RECEIVE_MESSAGE"))
            app.sendBroadcast(Intent(action).setPackage(app.packageName).putExtra("key_message", message))
        shadowOf(getMainLooper()).idle()
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(listOf("订单1001已支付"), shown.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() })
        assertEquals(MessageSystemActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
