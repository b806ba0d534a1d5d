package com.lorrolio.uphoto.ui.services

import android.os.Environment
import app.upload.UploadPipeline
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.upload.been.UploadPhoto
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs

/** The token way: for an event whose upload config is uploadType 1, UploadServices sends a photo through the upload server into the album. */
@RunWith(RobolectricTestRunner::class)
class UploadServicesTokenTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun aPhotoGoesThroughTheUploadServerIntoTheAlbum() {
        server.addUser("13900000052", "secret52")
        val login = JobSteps.login("13900000052", "secret52")
        val eventId = JobSteps.createEvent(login, "婚礼", 0)
        val albumId = JobSteps.albums(login, eventId)[0].id

        // the phone has room for the compressed copy
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        // uploadType 1 in the event's config, as LiveUploadUtils hands it to the pipeline: not the COS way
        val pipeline = UploadPipeline.getInstance()
        pipeline.markUploadRequest(false)
        val service = Robolectric.buildService(UploadServices::class.java).create().get()
        val jpeg = JobSteps.jpeg(login.filesDir, "IMG_0001.JPG", 64)
        val photo = UploadPhoto(1, eventId, albumId, jpeg.name, jpeg.path, null, 0)
        pipeline.enqueuePreparedPhoto(photo)
        idleUntil { photo.photoState == 5 }

        assertEquals(listOf(photo.photoId), JobSteps.photos(eventId, albumId).map { it.id })
        service.onDestroy()
    }
}
