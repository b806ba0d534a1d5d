/*
 * Fills in the create-video-live form the way a user would, so that each validation rule fires in
 * turn: a missing title, then a missing time, then a title over 50 characters. A padded title is
 * then accepted and trimmed. videoLives reads the server's list of video lives on its own, so the
 * test can show that nothing was created before the valid submit and exactly one title afterwards.
 */
package com.lorrolio.uphoto.ui.activity.work

import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.HttpClient
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/** The create-video-live form as a user fills it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CreateVideoLiveActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun formRulesThenCreateReachesTheServer() {
        server.addUser("13900000003", "secret03")
        val login = JobSteps.login("13900000003", "secret03")

        // as the create chooser opens it for a free video live
        CreateVideoLiveActivity.launch(login, 4, "tag_0_0")
        val screen = JobSteps.started(login, CreateVideoLiveActivity::class.java)

        screen.binding.tvSubmit.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "请输入直播标题" }
        screen.binding.tvLiveTitle.performClick()
        // 51 characters, one over the limit; the length is only checked after the time, so the
        // time message comes first.
        screen.binding.etLiveTitle.setText("年".repeat(51))
        screen.binding.tvSubmit.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "请选择直播时间" }

        // the time picker's result
        screen.startTime = System.currentTimeMillis() + 3_600_000
        // Start one hour from now, end two hours after that.
        screen.endTime = screen.startTime + 7_200_000
        screen.binding.tvSubmit.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "标题不能超过50个字" }
        // The rejected submits created nothing on the server.
        assertEquals(emptyList<String>(), videoLives())

        // The spaces around the title are dropped: the server keeps "年会直播".
        screen.binding.etLiveTitle.setText("  年会直播 ")
        screen.binding.tvSubmit.performClick()
        // The form closes itself after a successful create.
        idleUntil { screen.isFinishing }
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("年会直播"), videoLives())
    }

    private fun videoLives(): List<String> {
        val params = linkedMapOf<String, Any>("isNew" to 1, "range" to 0, "pageNum" to 1, "pageSize" to 10, "photoLive" to "0")
        var page: PageModel<LiveBean>? = null
        // The request answers asynchronously; page stays null until the subscriber runs, and the
        // next line waits for that.
        HttpClient.getPageWithParams("srv/activity/activityListOfApp?", params, LiveBean::class.java).subscribe { page = it }
        idleUntil { page != null }
        return page!!.list.map { it.title.toString() }
    }
}
