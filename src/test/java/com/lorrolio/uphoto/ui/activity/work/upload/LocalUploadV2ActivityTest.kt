package com.lorrolio.uphoto.ui.activity.work.upload

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.AlbumBean
import com.lorrolio.uphoto.entity.PhotoBean
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.dialog.LiveAlbumDialog
import com.lorrolio.uphoto.ui.fragment.work.upload.BaseUploadSuccessFragment
import com.lorrolio.uphoto.ui.fragment.work.upload.LocalUploadingV2Fragment
import com.lorrolio.uphoto.ui.services.UploadServices
import com.lorrolio.uphoto.upload.CameraService
import com.lorrolio.uphoto.utils.LiveUploadUtils
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/**
 * Job 50 on the gallery upload screen (job 47), opened as LiveUploadUtils opens it, with the services it starts and
 * binds run as Android runs them; the photos go to the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LocalUploadV2ActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val server = JobSteps.backend()
    private var service: UploadServices? = null

    @After
    fun stop() {
        service?.onDestroy()
        server.stop()
    }

    /** Job 50: after the user switches to a second album on the screen, the next photo lands in it. */
    @Test
    fun photosPickedAfterSwitchingTheAlbumLandInIt() {
        server.addUser("13900000050", "secret50")
        val login = JobSteps.login("13900000050", "secret50")
        val eventId = JobSteps.createEvent(login, "年会", 0)
        // a second album, as the album manager adds it
        var added = false
        HttpClient.requestActivityMap(login, true, url = "srv/activityAlbum", params = mapOf("activityId" to eventId, "albumName" to "颁奖"),
            clazz = String::class.java, callback = object : HttpClient.ResponseCallback<String> {
                override fun onSuccess(data: String) { added = true }
            })
        idleUntil { added }
        val (first, second) = albums(login, eventId)
        val screen = open(login, eventId)
        val success = screen.successPhotoView as BaseUploadSuccessFragment
        pick(screen, jpeg("A.JPG", 64))
        idleUntil { success.getSelectedCount() > 0 }

        screen.binding.tvPartitionName.performClick()
        val dialog = awaitDialog(screen)
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { list.findViewHolderForAdapterPosition(1) != null }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        dialog.requireView().findViewById<View>(R.id.tvCommit).performClick()
        // the pages now show the second album (nothing uploaded to it yet)
        idleUntil { screen.binding.tvPartitionName.text == second.albumName && success.getSelectedCount() == 0 }

        pick(screen, jpeg("B.JPG", 48))
        idleUntil { success.getSelectedCount() > 0 }
        assertEquals(listOf("A.JPG"), photoNames(login, eventId, first.id))
        assertEquals(listOf("B.JPG"), photoNames(login, eventId, second.id))
    }

    private fun awaitDialog(screen: LocalUploadV2Activity): LiveAlbumDialog {
        var dialog: LiveAlbumDialog? = null
        idleUntil {
            dialog = screen.supportFragmentManager.fragments.filterIsInstance<LiveAlbumDialog>().firstOrNull()
            dialog?.view != null
        }
        return dialog!!
    }

    /** Opens the screen as the work tab's upload button does (the upload-mode sheet: 本地上传, confirmed); runs the services it starts and binds. */
    private fun open(login: BaseActivity<*>, eventId: Int): LocalUploadV2Activity {
        val app = RuntimeEnvironment.getApplication()
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_MEDIA_LOCATION)
        val main = JobSteps.started(login, MainActivity::class.java)
        // the camera service MainActivity starts answers the upload screen's bindService
        val camera = Robolectric.buildService(CameraService::class.java, Intent(app, CameraService::class.java)).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, CameraService::class.java), camera.binder)
        LiveUploadUtils.fetchPhotoSpaceConfig(main, LiveBean().apply { id = eventId; title = "event" })
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.clLocal) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clLocal).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCommit).performClick()
        val screen = JobSteps.started(main, LocalUploadV2Activity::class.java)
        val upload = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == UploadServices::class.java.name }
        service = Robolectric.buildService(UploadServices::class.java, upload).create().get()
        return screen
    }

    /** Taps 选择照片 on the uploading page; the gallery picker answers with [photo] as the user's choice. */
    private fun pick(screen: LocalUploadV2Activity, photo: File) {
        val uploading = screen.uploadedPhotoView as LocalUploadingV2Fragment
        val before = SelectorProviders.getInstance().selectorConfig
        // the picker opens only 600 ms (of the looper's clock) after it last opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        uploading.requireView().findViewById<View>(R.id.tvSelectPhoto).performClick()
        idleUntil { SelectorProviders.getInstance().selectorConfig.let { it !== before && it.onResultCallListener != null } }
        val media = LocalMedia().apply { realPath = photo.path; fileName = photo.name; dateAddedTime = photo.lastModified() }
        SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(media))
    }

    private fun jpeg(name: String, width: Int): File =
        File(tmp.root, name).also { ImageIO.write(BufferedImage(width, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }

    private fun albums(login: BaseActivity<*>, eventId: Int): List<AlbumBean> {
        var list: List<AlbumBean>? = null
        HttpClient.requestActivityList(login, "srv/activity/$eventId/activityAlbum/app", AlbumBean::class.java,
            object : HttpClient.ListRequestCallback<AlbumBean> {
                override fun onSuccess(data: MutableList<AlbumBean>) { list = data }
            })
        idleUntil { list != null }
        return list!!
    }

    /** The names the backend lists for the event's album (0: all albums), as PhotosFragment asks for them. */
    private fun photoNames(login: BaseActivity<*>, eventId: Int, albumId: Int): List<String> {
        var page: List<PhotoBean>? = null
        HttpClient.getPageWithParams("srv/activityAlbum/photos/pc?", mapOf("pageNum" to 1, "pageSize" to 40, "photoStatus" to "",
            "orderBy" to 0, "albumId" to albumId, "activityId" to eventId), PhotoBean::class.java).subscribe { page = it.list }
        idleUntil { page != null }
        return page!!.map { it.photoName!! }.sorted()
    }

}
