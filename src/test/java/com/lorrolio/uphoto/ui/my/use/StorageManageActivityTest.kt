package com.lorrolio.uphoto.ui.my.use

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import android.os.Looper.getMainLooper
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** Job 79: the storage screen draws in batch mode, and select-all chooses every event for the delete dialog. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StorageManageActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun batchModeDrawsAndSelectAllChoosesEveryEvent() {
        server.passCertification(server.addUser("13900000079", "secret79"), "王五")
        val login = JobSteps.login("13900000079", "secret79")
        JobSteps.createEvent(login, "第一场", 1)
        JobSteps.createEvent(login, "第二场", 1)
        StorageManageActivity.launch(login)
        val screen = JobSteps.started(login, StorageManageActivity::class.java)
        val b = screen.binding
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))

        assertEquals("批量操作", b.tvEdit.text.toString())
        b.tvEdit.performClick()
        assertEquals(View.VISIBLE, b.rlEdit.visibility)
        val root = screen.window.decorView
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))

        b.cbSelectAll.performClick()
        assertTrue(b.cbSelectAll.isChecked)
        b.tvDeleteAll.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
    }
}
