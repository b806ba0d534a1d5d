package com.lorrolio.uphoto.ui.activity.work.upload

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.my.PayDetailsActivity
import com.lorrolio.uphoto.ui.activity.my.PaySuccessActivity
import com.lorrolio.uphoto.ui.dialog.LiveAlbumDialog
import com.lorrolio.uphoto.ui.fragment.work.upload.BaseUploadSuccessFragment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * On the gallery upload screen, opened from the event's card and the upload-mode sheet, with
 * the services it starts and binds run as Android runs them; the photos go to the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LocalUploadV2ActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @get:Rule
    val server = JobSteps.Backend()

    /** After the user switches to a second album on the screen, the next photo lands in it. */
    @Test
    fun photosPickedAfterSwitchingTheAlbumLandInIt() {
        server.passCertification(server.addUser("13900000050", "secret50"), "张三")
        val login = JobSteps.login("13900000050", "secret50")
        val eventId = JobSteps.createEvent(login, "年会", 1)
        // upgraded (the free version takes no second album) at no cost, as the pay screen buys it
        server.setPrice(202, "专业版", 0)
        val pay = Robolectric.buildActivity(PayDetailsActivity::class.java, Intent().putExtra("priceType", 202).putExtra("liveId", eventId)
            .putExtra("vipTitle", "专业版").putExtra("vipPrice", 0L).putExtra("vipCount", 1)).setup().get()
        idleUntil { pay.binding.tvBalance.text.toString() == "可用余额0.00元" }
        pay.binding.tvBuy.performClick()
        idleUntil { shadowOf(pay).peekNextStartedActivity()?.component?.className == PaySuccessActivity::class.java.name }
        // a second album, as the album manager adds it
        var added = false
        HttpClient.requestActivityMap(login, true, url = "srv/activityAlbum", params = mapOf("activityId" to eventId, "albumName" to "颁奖"),
            clazz = String::class.java, callback = object : HttpClient.ResponseCallback<String> {
                override fun onSuccess(data: String) { added = true }
            })
        idleUntil { added }
        val (first, second) = JobSteps.albums(login, eventId)
        val (screen, upload) = JobSteps.openLocalUpload(login, eventId)
        server.uploadService = upload
        val success = screen.successPhotoView as BaseUploadSuccessFragment
        JobSteps.pickPhoto(screen, JobSteps.jpeg(tmp.root, "A.JPG", 64))
        idleUntil { success.getSelectedCount() > 0 }

        screen.binding.tvPartitionName.performClick()
        val dialog = awaitDialog(screen)
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        dialog.requireView().findViewById<View>(R.id.tvCommit).performClick()
        // the pages now show the second album (nothing uploaded to it yet)
        idleUntil { screen.binding.tvPartitionName.text == second.albumName && success.getSelectedCount() == 0 }

        JobSteps.pickPhoto(screen, JobSteps.jpeg(tmp.root, "B.JPG", 48))
        idleUntil { success.getSelectedCount() > 0 }
        assertEquals(listOf("A.JPG"), photoNames(eventId, first.id))
        assertEquals(listOf("B.JPG"), photoNames(eventId, second.id))
    }

    private fun awaitDialog(screen: LocalUploadV2Activity): LiveAlbumDialog {
        var dialog: LiveAlbumDialog? = null
        idleUntil {
            dialog = screen.supportFragmentManager.fragments.filterIsInstance<LiveAlbumDialog>().firstOrNull()
            dialog?.view != null
        }
        return dialog!!
    }

    /** The names the backend lists for the event's album (0: all albums), as PhotosFragment asks for them. */
    private fun photoNames(eventId: Int, albumId: Int) = JobSteps.photos(eventId, albumId).map { it.photoName!! }.sorted()
}
