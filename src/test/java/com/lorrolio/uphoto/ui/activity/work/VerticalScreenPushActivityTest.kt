package com.lorrolio.uphoto.ui.activity.work

import android.view.View
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 64: a comment sent from the live push screen is saved and listed there; the push pauses. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.liteav", "com.tencent.rtmp", "com.tencent.live2"])
class VerticalScreenPushActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun aSentCommentIsListed() {
        val userId = server.addUser("13900000064", "secret64")
        val login = JobSteps.login("13900000064", "secret64")
        val liveId = JobSteps.createEvent(login, "年会直播", 0)
        VerticalScreenPushActivity.start(login, liveId, "年会直播", "", 1, 1, userId)
        val screen = JobSteps.started(login, VerticalScreenPushActivity::class.java)
        assertEquals(View.GONE, screen.resumeButton.visibility)

        screen.commentButton.performClick()
        screen.commentInput.setText("大家好")
        screen.sendButton.performClick()
        idleUntil { screen.messageAdapter.itemCount == 1 && screen.messageAdapter.items.single().commentData?.content == "大家好" }

        // the push started, then paused: the stream shows the pause picture and the resume button shows
        screen.startButton.performClick()
        screen.pauseButton.performClick()
        assertEquals(View.VISIBLE, screen.resumeButton.visibility)
    }
}
