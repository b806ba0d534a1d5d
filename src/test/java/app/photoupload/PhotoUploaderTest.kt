package app.photoupload

import app.error.ErrorInfo
import com.lorrolio.uphoto.entity.UploadImageInfoBean
import com.lorrolio.uphoto.entity.GetTokenModel
import com.lorrolio.uphoto.upload.been.UploadPhoto
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/** A gallery photo goes the COS way UploadServices takes (space check, STS token, COS put, save) into the event's album. */
@RunWith(RobolectricTestRunner::class)
class PhotoUploaderTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun aPhotoReachesTheObjectStoreAndTheAlbum() {
        server.addUser("13900000003", "secret03")
        val screen = JobSteps.login("13900000003", "secret03")

        // an event (it comes with its default album), as CreateVideoLiveActivity sends it
        val eventId = JobSteps.createEvent(screen, "婚礼", 0)
        val albumId = JobSteps.albums(screen, eventId)[0].id

        val jpeg = JobSteps.jpeg(tmp.root, "IMG_0001.JPG", 64)
        val photo = UploadPhoto(1, eventId, albumId, jpeg.name, jpeg.path, jpeg.path, 3).setFileSize(jpeg.length())
        var saved: UploadImageInfoBean? = null
        var failure: String? = null
        PhotoUploader.checkUploadPhotoStorage(screen, Schedulers.io(), Schedulers.io(), photo, object : TokenCallback {
            override fun onToken(getTokenModel: GetTokenModel) {
                // UploadServices puts the object from its upload pool, off the main thread
                thread {
                    PhotoUploader.uploadByCos(screen, screen, Schedulers.io(), Schedulers.io(), photo, getTokenModel,
                        object : UploadCallback {
                            override fun onSuccess(key: String?, data: UploadImageInfoBean) { saved = data }
                            override fun onFailure(errorInfo: ErrorInfo) { failure = errorInfo.errorMsg }
                        })
                }
            }

            override fun onFailure(message: String?, code: Int) { failure = "$code $message" }
        })
        idleUntil { saved != null || failure != null }
        assertEquals(null, failure)
        assertArrayEquals(jpeg.readBytes(), server.`object`(saved!!.key))

        // the album lists it, as PhotosFragment asks for it
        assertEquals(listOf(saved!!.photoId), JobSteps.photos(eventId, albumId).map { it.id })
    }
}
