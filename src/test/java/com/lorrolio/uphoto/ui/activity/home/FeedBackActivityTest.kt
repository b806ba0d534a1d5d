package com.lorrolio.uphoto.ui.activity.home

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Job 99: feedback with a type and a reward picked and a picture attached is sent; the success row shows only then. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedBackActivityTest {

    private val server = JobSteps.backend()

    @After
    fun stop() = server.stop()

    @Test
    fun feedbackWithAPictureIsSentThenTheSuccessRowShows() {
        val app = RuntimeEnvironment.getApplication()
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
        val picture = File(app.filesDir, "feedback.jpg")
        picture.outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        idleUntil { b.mRecyclerView.findViewHolderForAdapterPosition(0) != null }
        b.mRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.flCamera)!!.performClick()
        // the permission prompt, if shown, is allowed; the gallery picker (a library screen) hands back the chosen picture
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { tapText(it.window!!.decorView, "允许") }
        idleUntil { SelectorProviders.getInstance().selectorConfig.onResultCallListener != null }
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia.generateLocalMedia(app, picture.path).apply { realPath = picture.path }))
        idleUntil { b.mRecyclerView.adapter!!.itemCount == 2 }

        b.tvCommit.performClick()
        idleUntil(20_000) { b.llSuccess.visibility == View.VISIBLE }
    }

    private fun tapText(root: View, text: String): Boolean = when {
        root is TextView && root.text.toString() == text -> root.performClick().let { true }
        root is ViewGroup -> (0 until root.childCount).any { tapText(root.getChildAt(it), text) }
        else -> false
    }
}
