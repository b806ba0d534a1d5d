package com.lorrolio.uphoto.ui.services

import android.os.Environment
import app.upload.UploadPipeline
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.entity.AlbumBean
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.entity.PhotoBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.upload.been.UploadPhoto
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Job 52, the token way: for an event whose upload config is uploadType 1, UploadServices sends a photo through the upload server into the album. */
@RunWith(RobolectricTestRunner::class)
class UploadServicesTokenTest {

    private val server = JobSteps.backend()

    @After
    fun stopServer() = server.stop()

    @Test
    fun aPhotoGoesThroughTheUploadServerIntoTheAlbum() {
        server.addUser("13900000052", "secret52")
        val login = JobSteps.login("13900000052", "secret52")
        val eventId = JobSteps.createEvent(login, "婚礼", 0)
        var albumId = 0
        HttpClient.requestActivityList(login, "srv/activity/$eventId/activityAlbum/app", AlbumBean::class.java,
            object : HttpClient.ListRequestCallback<AlbumBean> {
                override fun onSuccess(data: MutableList<AlbumBean>) { albumId = data[0].id }
            })
        idleUntil { albumId != 0 }

        // the phone has room for the compressed copy
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        // uploadType 1 in the event's config, as LiveUploadUtils hands it to the pipeline: not the COS way
        val pipeline = UploadPipeline.getInstance()
        pipeline.markUploadRequest(false)
        val service = Robolectric.buildService(UploadServices::class.java).create().get()
        val jpeg = File(login.filesDir, "IMG_0001.JPG").also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        val photo = UploadPhoto(1, eventId, albumId, jpeg.name, jpeg.path, null, 0)
        pipeline.enqueuePreparedPhoto(photo)
        idleUntil { photo.photoState == 5 }

        var page: PageModel<PhotoBean>? = null
        HttpClient.getPageWithParams("srv/activityAlbum/photos/pc?", mapOf("pageNum" to 1, "pageSize" to 40, "photoStatus" to "",
            "orderBy" to 0, "albumId" to albumId, "activityId" to eventId), PhotoBean::class.java).subscribe { page = it }
        idleUntil { page != null }
        assertEquals(listOf(photo.photoId), page!!.list.map { it.id })
        service.onDestroy()
    }
}
