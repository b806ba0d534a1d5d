package com.lorrolio.uphoto.ui.activity.login

import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/** Password login on the login screen against the backend stand-in, then the user's events as the live list asks for them; a wrong password shows the server's message. */
@RunWith(RobolectricTestRunner::class)
class BackendLoginTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun passwordLoginThenTheUsersEvents() {
        val userId = server.addUser("13900000002", "secret02")
        val screen = JobSteps.login("13900000002", "secret02")
        assertEquals(userId, UserManager.getInstance().userId)
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)

        // two video lives, sent as CreateVideoLiveActivity sends them
        for (title in listOf("婚礼直播", "年会直播")) JobSteps.createEvent(screen, title, 0)

        // the first page LiveListFragment asks for, all states of video lives
        val params = linkedMapOf<String, Any>("isNew" to 1, "range" to 0, "pageNum" to 1, "pageSize" to 10, "orderBy" to 0,
            "companySubUserId" to "", "photoLive" to "0", "liveStatus" to "")
        var page: PageModel<LiveBean>? = null
        HttpClient.getPageWithParams("srv/activity/activityListOfApp?", params, LiveBean::class.java).subscribe { page = it }
        idleUntil { page != null }
        assertEquals(2, page!!.total)
        assertEquals(listOf("年会直播", "婚礼直播"), page.list.map { it.title })
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        server.addUser("13900000011", "secret11")
        val screen = Robolectric.buildActivity(LoginPasswordActivity::class.java).setup().get()
        screen.binding.etPhone.setText("13900000011")
        screen.binding.etPassword.setText("secret12")
        screen.loginWithPassword("randStr", "ticket")
        // the refused request is retried twice (1 s, 2 s apart), then the refusal reaches the screen
        idleUntil { ShadowToast.showedToast("用户名或密码错误") }
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
