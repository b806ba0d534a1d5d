package com.lorrolio.uphoto.ui.activity.home

import android.view.View
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Feedback with a type and a reward picked is sent; the success row shows only then. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedBackActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun feedbackIsSentThenTheSuccessRowShows() {
        server.addUser("13900000099", "secret99")
        val login = JobSteps.login("13900000099", "secret99")
        FeedBackActivity.start(login)
        val screen = JobSteps.started(login, FeedBackActivity::class.java)
        val b = screen.binding
        assertEquals(View.GONE, b.llSuccess.visibility)

        // one type and one expected reward: two questions, both answers stay picked
        b.rb02.performClick()
        b.rb05.performClick()
        assertTrue(b.rb02.isChecked && b.rb05.isChecked)

        b.etContent.setText("相册加载慢，期望能更快")

        b.tvCommit.performClick()
        idleUntil { b.llSuccess.visibility == View.VISIBLE }
    }
}
