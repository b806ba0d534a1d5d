/*
 * Writes a 64×48 grey JPEG into the app's files directory and opens the compose screen on it
 * through its own intent builder. It then waits for the tools list to bind its first row and
 * checks that row's ratio label. After a tap on the rotate tab, the same list must show a
 * rotate-tool row at its first position.
 */
package com.lorrolio.uphoto.ui.activity.work.edit

import android.graphics.Bitmap
import android.graphics.Color
import android.widget.TextView
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The compose screen lists its ratio tools, and its rotate tools on the rotate tab. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoComposeActivityTest {

    @Test
    fun ratioAndRotateToolsAreListed() {
        val app = RuntimeEnvironment.getApplication()
        val jpeg = File(app.filesDir, "IMG_0059.JPG")
        jpeg.outputStream().use {
            // The 64×48 size matches the width and height later passed to buildIntent, so the
            // screen is told the file's true dimensions.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // as PhotoEditActivity's contract opens it
        val screen = Robolectric.buildActivity(PhotoComposeActivity::class.java,
            PhotoComposeActivity.buildIntent(app, jpeg.path, 64, 48, true)).setup().get()
        val list = screen.binding.rvComposeTools
        // Returns null until the RecyclerView has laid out and bound position 0, so it can be
        // polled rather than read once.
        val shown = { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvRatio)?.text?.toString() }
        idleUntil { shown() != null }
        assertEquals("原比例", shown())

        screen.binding.llTabRotateMode.performClick()
        // The list is not looked up again, so the rotate tab must change the rows inside the same
        // RecyclerView for a tvRotateTool row to appear at position 0.
        idleUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvRotateTool) != null }
    }
}
