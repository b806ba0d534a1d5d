package com.lorrolio.uphoto.ui.activity.login

import android.os.Looper.getMainLooper
import app.error.ErrorInfo
import app.status.RequestAction
import backend.BackendServer
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.utils.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Password login on the login screen against the backend stand-in, then the user's events as the live list asks for them. */
@RunWith(RobolectricTestRunner::class)
class BackendLoginTest {

    private val server = BackendServer(0).start().also { BackendServer.pointAppAt(it) }

    @After
    fun stopServer() = server.stop()

    @Test
    fun passwordLoginThenTheUsersEvents() {
        val userId = server.addUser("13900000002", "secret02")
        val screen = Robolectric.buildActivity(LoginPasswordActivity::class.java).setup().get()
        screen.binding.etPhone.setText("13900000002")
        screen.binding.etPassword.setText("secret02")
        screen.loginWithPassword("randStr", "ticket")
        idleUntil { UserManager.getInstance().isLoggedIn }
        assertEquals(userId, UserManager.getInstance().userId)
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // two video lives, sent as CreateVideoLiveActivity sends them
        for ((i, title) in listOf("婚礼直播", "年会直播").withIndex()) {
            var error: ErrorInfo? = null
            var done = false
            val start = System.currentTimeMillis() + i
            HttpClient.requestActivityMap(screen, true, url = "/srv/activity",
                params = mapOf("isPay" to 0, "title" to title, "photoLive" to 0, "startTime" to start, "endTime" to start + 3_600_000),
                clazz = String::class.java, callback = object : HttpClient.ResponseCallback<String> {
                    override fun onSuccess(data: String) { done = true }
                    override fun onRequestError(e: ErrorInfo, action: RequestAction) { error = e; done = true }
                })
            idleUntil { done }
            assertNull(error)
        }

        // the first page LiveListFragment asks for, all states of video lives
        val params = linkedMapOf<String, Any>("isNew" to 1, "range" to 0, "pageNum" to 1, "pageSize" to 10, "orderBy" to 0,
            "companySubUserId" to "", "photoLive" to "0", "liveStatus" to "")
        var page: PageModel<LiveBean>? = null
        HttpClient.getPageWithParams("srv/activity/activityListOfApp?", params, LiveBean::class.java).subscribe { page = it }
        idleUntil { page != null }
        assertEquals(2, page!!.total)
        assertEquals(listOf("年会直播", "婚礼直播"), page.list.map { it.title })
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
