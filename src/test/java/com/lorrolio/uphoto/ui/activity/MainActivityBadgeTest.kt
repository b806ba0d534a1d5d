package com.lorrolio.uphoto.ui.activity

import android.os.Looper.getMainLooper
import backend.BackendServer
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.login.LoginPasswordActivity
import com.lorrolio.uphoto.utils.UserManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 4: the home tab's unread-message badge, rechecked on each resume. */
@RunWith(RobolectricTestRunner::class)
class MainActivityBadgeTest {

    private val server = BackendServer(0).start().also { BackendServer.pointAppAt(it) }

    @After
    fun stopServer() = server.stop()

    @Test
    fun badgeShowsWithUnreadMessagesAndHidesWithNone() {
        val userId = server.addUser("13900000004", "secret04")
        val login = Robolectric.buildActivity(LoginPasswordActivity::class.java).setup().get()
        login.binding.etPhone.setText("13900000004")
        login.binding.etPassword.setText("secret04")
        login.loginWithPassword("randStr", "ticket")
        idleUntil { UserManager.getInstance().isLoggedIn }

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

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }
}
