package com.lorrolio.uphoto.ui.activity.work.upload

import app.upload.UploadPipeline
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.upload.been.UploadPhoto
import org.junit.Assert.assertEquals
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
}
