/*
 * Logs in a user and gives the backend one personal JPEG material. It then walks the QR code edit
 * screen's logo-replace dialog to the material pick screen and picks the first row. The JPEG bytes
 * are kept so that the file at the returned path can be compared byte for byte with what the
 * backend served. Each dialog step looks up the latest dialog, so the taps must run in this order.
 */
package com.lorrolio.uphoto.ui.activity.material

import android.app.Activity
import android.content.Intent
import android.view.View
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.home.QRCodeEditActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO

/**
 * The QR code edit screen's 更换Logo, 从素材选择, confirmed, opens the pick screen; the user's personal material
 * is listed there, and picking it hands back a local copy.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AiMaterialPickActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun pickingAPersonalMaterialReturnsItsImage() {
        val userId = server.addUser("13900000105", "secret105")
        val login = JobSteps.login("13900000105", "secret105")
        // An 80 by 60 RGB image, all black since a new BufferedImage starts zeroed, is encoded as
        // JPEG in memory. The same bytes serve as the material's content and as the expected
        // result.
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        server.addMaterial(userId, "春日海报", 1, 2, jpeg)

        val edit = Robolectric.buildActivity(QRCodeEditActivity::class.java, Intent(login, QRCodeEditActivity::class.java)
            .putExtra(QRCodeEditActivity.EXTRA_LIVE_ID, 1).putExtra(QRCodeEditActivity.EXTRA_SHARE_URL, "https://example.com/live/1")).setup().get()
        JobSteps.tap(edit.findViewById<View>(R.id.ll_replace)!!)
        JobSteps.tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_item_material))
        JobSteps.tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm))
        val screen = JobSteps.started(edit, AiMaterialPickActivity::class.java)
        // The material list fills from the backend later, so the first row is tapped only once it
        // has a view holder.
        idleUntil { screen.binding.rvMaterial.findViewHolderForAdapterPosition(0) != null }
        JobSteps.tap(screen.binding.rvMaterial.findViewHolderForAdapterPosition(0)!!.itemView)
        JobSteps.tap(screen.binding.tvConfirm)
        idleUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The returned path must name a local file holding exactly the served bytes, so any
        // re-encoding of the image fails the test.
        val path = shadowOf(screen).resultIntent.getStringExtra(AiMaterialPickActivity.RESULT_PATH_KEY)!!
        assertArrayEquals(jpeg, File(path).readBytes())
    }
}
