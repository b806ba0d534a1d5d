package com.lorrolio.uphoto.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/** A list row's thumbnail view as Glide fills it: a photo shown while the next loads, and a cleared request's bitmap. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ImageLoaderTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    private val view = ImageView(context)

    /** The row shows A, is bound to B, then recycled: Glide clears B's request and takes its bitmap back. */
    @Test
    fun aClearedRequestsBitmapLeavesTheView() {
        ImageLoader.loadThumbnailFull(context, JobSteps.jpeg(tmp.root, "A.JPG", 64).path, view, false, null)
        idleUntil { ImageLoader.hasValidBitmap(view) }
        ImageLoader.loadThumbnailFull(context, JobSteps.jpeg(tmp.root, "B.JPG", 48).path, view, false, null)
        idleUntil { ImageLoader.hasValidBitmap(view) }
        Glide.with(context).clear(view)
        assertFalse(ImageLoader.hasValidBitmap(view))
    }

    /** The row shows a photo and the next path can't be read: the photo stays, while loading and after. */
    @Test
    fun aShownPhotoStaysWhileTheNextLoadsAndFails() {
        view.setImageBitmap(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))
        val shown = view.drawable
        ImageLoaderUtils.loadThumbnailDefault(context, File(tmp.root, "gone.jpg").path, view)
        assertSame(shown, view.drawable)
        idleUntil { DrawableImageViewTarget(view).request?.isRunning == false }
        assertSame(shown, view.drawable)
    }
}
