package com.lorrolio.uphoto.ui.activity.work

import android.os.Looper.getMainLooper
import backend.BackendServer
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.login.LoginPasswordActivity
import com.lorrolio.uphoto.utils.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 22: the create-video-live form as a user fills it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CreateVideoLiveActivityTest {

    private val server = BackendServer(0).start().also { BackendServer.pointAppAt(it) }

    @After
    fun stopServer() = server.stop()

    @Test
    fun formRulesThenCreateReachesTheServer() {
        server.addUser("13900000003", "secret03")
        val login = Robolectric.buildActivity(LoginPasswordActivity::class.java).setup().get()
        login.binding.etPhone.setText("13900000003")
        login.binding.etPassword.setText("secret03")
        login.loginWithPassword("randStr", "ticket")
        idleUntil { UserManager.getInstance().isLoggedIn }

        // as the create chooser opens it for a free video live
        CreateVideoLiveActivity.launch(login, 4, "tag_0_0")
        val intent = generateSequence { shadowOf(login).nextStartedActivity }.first { it.component?.className == CreateVideoLiveActivity::class.java.name }
        val screen = Robolectric.buildActivity(CreateVideoLiveActivity::class.java, intent).setup().get()

        screen.binding.tvSubmit.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "请输入直播标题" }
        screen.binding.tvLiveTitle.performClick()
        screen.binding.etLiveTitle.setText("年".repeat(51))
        screen.binding.tvSubmit.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "请选择直播时间" }

        // the time picker's result
        screen.startTime = System.currentTimeMillis() + 3_600_000
        screen.endTime = screen.startTime + 7_200_000
        screen.binding.tvSubmit.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "标题不能超过50个字" }
        assertEquals(emptyList<String>(), videoLives())

        screen.binding.etLiveTitle.setText("  年会直播 ")
        screen.binding.tvSubmit.performClick()
        idleUntil { screen.isFinishing }
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("年会直播"), videoLives())
    }

    private fun videoLives(): List<String> {
        val params = linkedMapOf<String, Any>("isNew" to 1, "range" to 0, "pageNum" to 1, "pageSize" to 10, "photoLive" to "0")
        var page: PageModel<LiveBean>? = null
        HttpClient.getPageWithParams("srv/activity/activityListOfApp?", params, LiveBean::class.java).subscribe { page = it }
        idleUntil { page != null }
        return page!!.list.map { it.title.toString() }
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
