package com.lorrolio.uphoto.ui.activity.work.upload

import android.net.ConnectivityManager
import android.view.View
import app.upload.UploadPipeline
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.fragment.work.upload.BaseUploadSuccessFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.LocalUploadingV2Fragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * On the gallery upload screen, opened from the event's card, with the services it starts and binds run
 * as Android runs them; the photos go to the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LocalUploadWithdrawTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @get:Rule
    val server = JobSteps.Backend()

    /** 撤回, confirmed in its dialog, on a photo that still waits for the line: the server never stores it, and stores the others. */
    @Test
    fun aWithdrawnWaitingPhotoIsNeverStored() {
        server.passCertification(server.addUser("13900000049", "secret49"), "李四")
        val login = JobSteps.login("13900000049", "secret49")
        val eventId = JobSteps.createEvent(login, "婚礼", 1)
        val (screen, upload) = JobSteps.openLocalUpload(login, eventId)
        server.uploadService = upload
        // the phone is offline: the picked photos wait, compressed, for the line
        val network = screen.getSystemService(ConnectivityManager::class.java)
        val online = network.activeNetworkInfo
        shadowOf(network).setActiveNetworkInfo(null)
        val uploading = screen.uploadedPhotoView as LocalUploadingV2Fragment
        val pipeline = UploadPipeline.getInstance3()
        JobSteps.pickPhoto(screen, *Array(3) { JobSteps.jpeg(tmp.root, "W$it.JPG", 48 + 16 * it) })
        idleUntil { uploading.getSelectedCount() == 3 && synchronized(pipeline.lock) { pipeline.regularQueue.size + pipeline.sortedQueue.size } == 3 }

        // back online, the last row is withdrawn before the main looper, which hands the queue to the line, runs again
        shadowOf(network).setActiveNetworkInfo(online)
        val last = uploading.getPhotos3().last()
        uploading.binding.mRecyclerView.findViewHolderForAdapterPosition(uploading.photoAdapter!!.data.indexOf(last))!!.itemView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_withdrawn).performClick()
        val success = screen.successPhotoView as BaseUploadSuccessFragment
        idleUntil { success.getSelectedCount() == 2 && uploading.getSelectedCount() == 0 }
        JobSteps.settle()
        assertEquals(listOf("W0.JPG", "W1.JPG", "W2.JPG") - last.imageName, JobSteps.photos(eventId, 0).map { it.photoName!! }.sorted())
    }
}
