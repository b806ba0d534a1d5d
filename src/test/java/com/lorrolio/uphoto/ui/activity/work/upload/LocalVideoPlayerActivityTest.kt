package com.lorrolio.uphoto.ui.activity.work.upload

import app.upload.UploadPipeline
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.upload.been.UploadPhoto
import com.lorrolio.uphoto.upload.enums.PageState
import config.AppPaths
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A camera clip not on the phone yet, opened as the OTG list opens it: the player asks the camera service for it and lets the service go when the user leaves. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LocalVideoPlayerActivityTest {
    @get:Rule val server = JobSteps.Backend()

    @Test
    fun leavingTheClipUnbindsTheCameraService() {
        val app = RuntimeEnvironment.getApplication()
        val service = JobSteps.createCameraService()
        // the card's clip as the camera's listing records it, its file not read yet
        val handle = 3
        UploadPipeline.getInstance().putPhotoInfo(handle, UploadPhoto(handle).setImageName("DSC_0003.MP4"))
        try {
            LocalVideoPlayerActivity.start(app, handle)
            val player = Robolectric.buildActivity(LocalVideoPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            JobSteps.settle()
            assertEquals(1, shadowOf(app).boundServiceConnections.size)

            player.pause().stop().destroy()
            assertEquals(0, shadowOf(app).boundServiceConnections.size)
        } finally {
            UploadPipeline.getInstance().photoInfoMap.remove(handle)
            service.destroy()
        }
    }

    /** The upload queue's clip opened by its place in the list, a quarter of it read from the camera: the title shows 25%. */
    @Test
    fun aQueuedClipShowsItsTransferPercentage() {
        val app = RuntimeEnvironment.getApplication()
        val service = JobSteps.createCameraService()
        val clip = UploadPhoto(4, "DSC_0004.MP4", "", 0L, 0, 4000L, 0, 0)
        UploadPipeline.getInstance().putPhotoInfo(4, clip)
        UploadPipeline.getInstance().setRecentPhotoList(mutableListOf(clip))
        val part = File(AppPaths.UPLOAD_DIR, "DSC_0004.MP4").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(1000)) }
        try {
            LocalVideoPlayerActivity.launchAtPosition(app, PageState.UPLOADING.type, 0)
            val player = Robolectric.buildActivity(LocalVideoPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            val title = player.get().binding.mTitleBar.titleView
            JobSteps.idleUntil { title.text.toString() != "DSC_0004.MP4" }
            assertEquals("DSC_0004.MP4(25%)", title.text.toString())
            player.pause().stop().destroy()
        } finally {
            part.delete()
            UploadPipeline.getInstance().setRecentPhotoList(null)
            UploadPipeline.getInstance().photoInfoMap.remove(4)
            service.destroy()
        }
    }
}
