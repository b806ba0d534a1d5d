package com.lorrolio.uphoto.ui.services

import android.media.MediaMetadataRetriever
import android.os.Looper
import app.upload.UploadPipeline
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.FileType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

/**
 * Job 43/52: a queued video whose compression fails (FFmpeg can't run here) goes the app's own way: UploadServices
 * marks it failed with -1013 and the compressor's reason, and queues nothing for upload (there is no fallback to the
 * original file in the app).
 */
@RunWith(RobolectricTestRunner::class)
class UploadServicesVideoTest {

    @Test
    fun aVideoThatFailsToCompressIsMarkedFailedAndNotUploaded() {
        val app = RuntimeEnvironment.getApplication()
        val video = File(app.filesDir, "C0001.MP4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        // what a phone's retriever reads from a 1920x1080, 12 s clip
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000")

        val pipeline = UploadPipeline.getInstance()
        pipeline.setFileType(FileType.VIDEO)
        val service = Robolectric.buildService(UploadServices::class.java).create().get()
        val photo = UploadPhoto(1, 7, 3, video.name, video.path, null, 0)
        pipeline.enqueuePreparedPhoto(photo)

        val deadline = System.currentTimeMillis() + 20_000
        while (photo.code != -1013 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(-1013, photo.code)
        assertEquals(10, photo.photoState)
        assertTrue(photo.error, photo.error.startsWith("视频压缩失败，"))
        assertNull(photo.imageCompressPath)
        assertEquals(0, pipeline.primaryQueueSize)
        service.onDestroy()
    }
}
