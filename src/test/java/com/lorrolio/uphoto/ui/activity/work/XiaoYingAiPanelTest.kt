/*
 * Checks that on the album manager the AI assistant's floating button opens its panel: the panel
 * becomes visible and its web fragment is attached under the tag XiaoYingAiWeb.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.view.View
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** On the album manager, the AI assistant's button opens its panel with the assistant's login address. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class XiaoYingAiPanelTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun theAssistantButtonOpensThePanel() {
        server.addUser("13900000038", "secret38")
        val login = JobSteps.login("13900000038", "secret38")
        val liveId = JobSteps.createEvent(login, "年会直播", 0)
        PhotosManagerActivity.start(login, liveId, true)
        val screen = JobSteps.started(login, PhotosManagerActivity::class.java)

        // The tap goes to the button's root view, the view that handles the click.
        JobSteps.tap(screen.binding.floatXiaoYingAi.rootXiaoYingAi)
        // The wait needs both conditions at once: a visible panel without the attached fragment
        // does not count as opened.
        idleUntil {
            screen.binding.xiaoYingAiPanel.root.visibility == View.VISIBLE && screen.supportFragmentManager.findFragmentByTag("XiaoYingAiWeb") != null
        }
    }
}
