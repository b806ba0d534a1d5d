package com.lorrolio.uphoto.ui.activity

import com.lorrolio.uphoto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/** The home tab's unread-message badge, rechecked on each resume. */
@RunWith(RobolectricTestRunner::class)
class MainActivityBadgeTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun badgeShowsWithUnreadMessagesAndHidesWithNone() {
        val userId = server.addUser("13900000004", "secret04")
        val login = JobSteps.login("13900000004", "secret04")

        // no messages: the server answers "0" and the badge stays hidden
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val badge = { controller.get().binding.bottomNavigationView.getBadge(R.id.tab_home) }
        idleUntil { badge() != null }
        assertFalse(badge()!!.isVisible)

        // an unread message: the next resume shows the badge
        server.message(userId, 1, "活动通知", "活动「婚礼」已创建")
        controller.pause().resume()
        idleUntil { badge()!!.isVisible }
    }

    /** A rotation recreates the main screen: the home tab shows once, not a new one over the restored one. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aRecreatedMainScreenShowsTheHomeTabOnce() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.recreate()
        val homes = { controller.get().supportFragmentManager.fragments.filter { it.javaClass.simpleName == "HomeFragment" && !it.isHidden } }
        idleUntil { homes().isNotEmpty() }
        assertEquals(1, homes().size)
    }
}
