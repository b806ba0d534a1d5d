package com.lorrolio.uphoto.ui.activity.work.edit

import android.graphics.BitmapFactory
import android.graphics.Color
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.ui.activity.work.edit.engine.EditParams
import com.lorrolio.uphoto.ui.activity.work.edit.engine.TuneTool
import com.lorrolio.uphoto.ui.activity.work.edit.engine.TuneValueMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

/**
 * The save PhotoEditActivity.saveEditedPhoto runs (PhotoEditExporter.export on the screen's photo and params):
 * a brightened local JPEG is saved as the photo's edited file, brighter than the source; an untouched save keeps it.
 * (The screen itself doesn't come up on this host: its setup never goes idle, so the test drives the save it calls.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhotoEditSaveTest {

    @Test
    fun aBrightenedPhotoIsSavedBrighterAndAnUntouchedOneUnchanged() {
        val app = RuntimeEnvironment.getApplication()
        val photo = JobSteps.photoToEdit()
        val before = BitmapFactory.decodeFile(photo.imagePath).getPixel(32, 24)

        val brighter = TuneValueMapper.withToolValue(EditParams(), TuneTool.BRIGHTNESS, 40)
        val saved = PhotoEditExporter.export(app, photo, brighter)!!
        assertNotEquals(photo.imagePath, saved)
        assertEquals(saved, PhotoEditExporter.findEditedPath(photo))
        val after = BitmapFactory.decodeFile(saved).getPixel(32, 24)
        assertTrue("${Color.green(after)} vs ${Color.green(before)}", Color.green(after) > Color.green(before) + 20)

        val untouched = BitmapFactory.decodeFile(PhotoEditExporter.export(app, photo, EditParams())!!).getPixel(32, 24)
        assertTrue(abs(Color.green(untouched) - Color.green(before)) <= 3)
    }
}
