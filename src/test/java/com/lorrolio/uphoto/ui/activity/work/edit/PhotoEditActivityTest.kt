package com.lorrolio.uphoto.ui.activity.work.edit

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ConfigurationInfo
import android.os.Looper.getMainLooper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.upload.UploadPipeline
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.upload.been.UploadPhoto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The photo edit screen, opened on a queued photo as its preview opens it, comes up and shows the photo; a tone and a filter picked from its tabs take effect. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class PhotoEditActivityTest {

    @Test
    fun theEditScreenSettlesWithThePhotoShown() {
        val photo = JobSteps.photoToEdit()
        val screen = openEditor(photo).get()

        // the tone tab's 亮度, its slider dragged to 85 %: brightness +70 (the bar runs -100..100)
        JobSteps.tap(screen.binding.llTabTune)
        tapRow(screen.binding.rvTuneTools, R.id.tvTuneName, "亮度")
        val bar = screen.binding.seekTune
        // its slider row shows once a tool is picked
        idleUntil { bar.isShown && bar.width > 0 }
        val x = bar.paddingLeft + 0.85f * (bar.width - bar.paddingLeft - bar.paddingRight)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.height / 2f, 0))
        }
        assertEquals(70, screen.viewModel.getParams(photo.handler).brightness)

        // back on the filter tab, its 暖调 row tapped: the photo takes that filter
        JobSteps.tap(screen.binding.llTabFilter)
        tapRow(screen.binding.rvSubTools, R.id.tvFilterName, "暖调")
        assertEquals("warm", screen.viewModel.getParams(photo.handler).filterId)
    }

    /**
     * The phone turns while the batch sheet (批量应用) is open on the camera's photos: the sheet the system brings back
     * has lost the screen's hand-off, so 确定 keeps it open with the photo picked rather than closing it as if applied.
     */
    @Test
    fun theBatchSheetBroughtBackAfterATurnDoesNotCloseAsIfApplied() {
        val photo = JobSteps.photoToEdit()
        UploadPipeline.getInstance().photoList.add(photo)
        val editor = openEditor(photo)
        JobSteps.tap(editor.get().binding.tvEditAll)
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvConfirm) != null }
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("已选 1 张", sheet.findViewById<TextView>(R.id.tvSelectedCount).text.toString())

        editor.recreate()
        val again = ShadowDialog.getLatestDialog()
        assertTrue(again !== sheet && again.isShowing)
        JobSteps.tap(again.findViewById(R.id.tvConfirm))
        assertTrue(again.isShowing)
        assertEquals("已选 1 张", again.findViewById<TextView>(R.id.tvSelectedCount).text.toString())
    }

    /** Opens the edit screen on [photo] as its preview opens it, once it settles with the photo shown. */
    private fun openEditor(photo: UploadPhoto): ActivityController<PhotoEditActivity> {
        val app = RuntimeEnvironment.getApplication()
        // the host reports OpenGL ES 2.0, as a phone does (GPUImageView checks it)
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x20000 })
        // the camera service MainActivity starts; its binder answers the screen's bindService
        JobSteps.createCameraService().startCommand(0, 1)

        // the upload queue's photos, as the preview shows them
        UploadPipeline.getInstance().recentPhotoList = mutableListOf(photo)

        val preview = Robolectric.buildActivity(Activity::class.java).setup().get()
        EntryHelper.openEditor(preview, 7, photo, 0)
        val editor = Robolectric.buildActivity(PhotoEditActivity::class.java, shadowOf(preview).nextStartedActivity)
            .create().start().postCreate(null).resume()
        val screen = editor.get()
        // its window comes up, as ActivityController.visible() does; then the main looper runs what is due, one task at a
        // time, until the photo shows and nothing is due (the upload service's compress timer ticks every 50 ms between):
        // a bind that keeps re-posting itself never leaves the looper idle
        screen.windowManager.addView(screen.window.decorView, screen.window.attributes)
        val looper = shadowOf(getMainLooper())
        val photoView = screen.binding.photoPreview.gpuImageView
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && (photoView.visibility != View.VISIBLE || !looper.isIdle)) {
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
        }
        assertTrue(looper.isIdle)
        assertEquals(View.VISIBLE, photoView.visibility)
        return editor
    }

    /** Taps the row of [list] whose [nameId] reads [name], once it is listed. */
    private fun tapRow(list: ViewGroup, nameId: Int, name: String) {
        var row: View? = null
        idleUntil {
            row = list.children.firstOrNull { it.findViewById<TextView>(nameId).text == name }
            row != null
        }
        JobSteps.tap(row!!)
    }
}
