package com.lorrolio.uphoto.ui.activity.material

import android.app.Activity
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/** Job 105: the user's personal material is listed on the pick screen, and picking it hands back a local copy. */
@RunWith(RobolectricTestRunner::class)
class AiMaterialPickActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun pickingAPersonalMaterialReturnsItsImage() {
        val userId = server.addUser("13900000105", "secret105")
        val login = JobSteps.login("13900000105", "secret105")
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        server.addMaterial(userId, "春日海报", 1, 2, jpeg)

        val screen = Robolectric.buildActivity(AiMaterialPickActivity::class.java, AiMaterialPickActivity.newIntent(login)).setup().get()
        idleUntil { screen.binding.rvMaterial.findViewHolderForAdapterPosition(0) != null }
        screen.binding.rvMaterial.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        screen.binding.tvConfirm.performClick()
        idleUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val path = shadowOf(screen).resultIntent.getStringExtra(AiMaterialPickActivity.RESULT_PATH_KEY)!!
        assertArrayEquals(jpeg, File(path).readBytes())
    }
}
