package com.lorrolio.uphoto.ui.activity.work

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A comment sent from the live push screen is saved and listed there; a pinch zooms; the push pauses. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp", instrumentedPackages = ["com.tencent.liteav", "com.tencent.rtmp", "com.tencent.live2"])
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
        // two fingers spread on the video zoom the camera in
        pinch(screen, screen.touchArea, spread = true)
        assertEquals("2x", screen.zoomView.text.toString())
        // the slider that shows runs over the zoom's range: its top applies 20x, and a pinch in goes down from there
        dragPastTop(screen, screen.zoomSeekBar)
        assertEquals("20x", screen.zoomView.text.toString())
        pinch(screen, screen.touchArea, spread = false)
        assertEquals("19x", screen.zoomView.text.toString())
        screen.pauseButton.performClick()
        assertEquals(View.VISIBLE, screen.resumeButton.visibility)
    }

    /** Drags one finger from the middle of [bar] past its top, through the screen's window. */
    private fun dragPastTop(screen: Activity, bar: View) {
        JobSteps.settle()
        val at = IntArray(2).also(bar::getLocationInWindow)
        val x = at[0] + bar.width / 2f
        val y = at[1] + bar.height / 2f
        val end = at[1] - 10f
        val down = SystemClock.uptimeMillis()
        for ((action, to) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to end, MotionEvent.ACTION_UP to end)) {
            screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, to, 0))
        }
    }

    /** Spreads two fingers apart from the middle of [area] (or closes them), through the screen's window as a phone delivers them. */
    private fun pinch(screen: Activity, area: View, spread: Boolean) {
        val at = IntArray(2).also(area::getLocationInWindow)
        val x = at[0] + area.width / 2f
        val y = at[1] + area.height / 2f
        val fingers = Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, count: Int, gap: Float) {
            val points = Array(count) { i -> MotionEvent.PointerCoords().apply { this.x = x + if (i == 0) -gap else gap; this.y = y; pressure = 1f; size = 1f } }
            screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, fingers, points, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        val gap = { step: Int -> if (spread) 20f + 15f * step else 170f - 15f * step }
        send(MotionEvent.ACTION_DOWN, 1, gap(0))
        send(MotionEvent.ACTION_POINTER_DOWN or second, 2, gap(0))
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, 2, gap(step))
        send(MotionEvent.ACTION_POINTER_UP or second, 2, gap(10))
        send(MotionEvent.ACTION_UP, 1, gap(10))
    }
}
