package app.media

import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import app.photofiles.PhotoFileUtils
import app.upload.PhotoRatingLock
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.utils.GalleryImageSaver
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A camera photo turned upright by its EXIF tag or, undecodable, refused by compression; a QR code saved to the gallery; a shared picture copied in; a photo's star rating. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class PhotoFilesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun isRed(pixel: Int) = Color.red(pixel) > 200 && Color.blue(pixel) < 60

    @Test
    fun aTransversePhotoShowsItsStoredTopLeftAtTheBottomRight() {
        // 64×32, red top-left quarter on blue, tagged transverse (EXIF 7)
        val stored = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        Canvas(stored).drawRect(0f, 0f, 32f, 16f, Paint().apply { color = Color.RED })
        val jpeg = tmp.newFile("IMG_0007.JPG")
        jpeg.outputStream().use { stored.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        ExifInterface(jpeg.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_TRANSVERSE.toString())
            saveAttributes()
        }

        val upright = ImageUtils2.decodeSampledBitmap(jpeg, 1000, 1000, false, true)
        assertEquals(32 to 64, upright.width to upright.height)
        assertTrue(isRed(upright.getPixel(28, 60)))
        assertTrue(!isRed(upright.getPixel(4, 4)))
    }

    @Test
    fun aQrCodeWhoseFileCannotBeWrittenIsReportedNotSaved() {
        // the cache folder is gone, so the QR code's file can't be written
        val app = RuntimeEnvironment.getApplication()
        val noCache = object : ContextWrapper(app) { override fun getCacheDir() = File(tmp.root, "gone") }
        var undelivered: Throwable? = null
        RxJavaPlugins.setErrorHandler { undelivered = it }
        try {
            GalleryImageSaver.saveQrCode(noCache, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888))
            idleUntil { undelivered != null || ShadowToast.getTextOfLatestToast() != null }
        } finally {
            RxJavaPlugins.reset()
        }
        assertNull(undelivered)
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSharedPictureThatIsNotCopiedGivesNoFile() {
        // the provider reports size 0 for an empty picture, so nothing is copied
        val app = RuntimeEnvironment.getApplication()
        val empty = File(app.filesDir, "empty.jpg").apply { createNewFile() }
        val uri = FileProvider.getUriForFile(app, "com.lorrolio.uphoto.provider", empty)
        assertNull(PhotoFileUtils.copyUriToFile(app, uri))
    }

    @Test
    fun aPhotoThatCannotBeDecodedIsReportedNotCompressed() {
        // compressed as the camera screen does it, into its folder under its own name
        val broken = tmp.newFile("IMG_0008.JPG").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        val params = CompressParams().setOutputDirectory(tmp.newFolder().path).setSourceSize(9000, 9000, 9000)
            .setQuality(90).setMaxFileSize(ImageCompressor.HIGH_MAX_FILE_SIZE)
        assertThrows(Exception::class.java) { params.compressToSameName(broken, true) }
    }

    @Test
    fun aRatingWhoseXmpHeaderSpansTwoReadsIsFound() {
        // the XMP header starts 10 bytes before the first 1 KB read ends
        val xmp = "http://ns.adobe.com/xap/1.0/\u0000<x:xmpmeta><rdf:Description><xmp:Rating>4</xmp:Rating></rdf:Description></x:xmpmeta>"
        val photo = tmp.newFile("IMG_0009.JPG")
        photo.writeBytes(ByteArray(1014) + xmp.toByteArray(Charsets.US_ASCII) + ByteArray(2048))
        assertEquals(4, PhotoRatingLock.readRatingFromFile(photo))
    }
}
