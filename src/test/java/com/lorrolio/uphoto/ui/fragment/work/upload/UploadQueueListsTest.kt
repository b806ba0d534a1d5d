package com.lorrolio.uphoto.ui.fragment.work.upload

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.work.upload.LocalUploadV2Activity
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
 * Job 48: the uploading, uploaded and failed pages and their counters on the gallery upload screen (opened as
 * LiveUploadUtils opens it, with the services it starts and binds run as Android runs them; the backend stand-in behind).
 */
@RunWith(RobolectricTestRunner::class)
class UploadQueueListsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val server = JobSteps.backend()
    private var service: UploadServices? = null

    @After
    fun stop() {
        service?.onDestroy()
        server.stop()
    }

    /** One photo refused (the event ended), retried from the failed list once the event runs again, and a second photo. */
    @Test
    fun eachPhotoIsListedAndCountedOnceAndARetriedOneLeavesTheFailedList() {
        server.addUser("13900000048", "secret48")
        val login = JobSteps.login("13900000048", "secret48")
        val eventId = JobSteps.createEvent(login, "婚礼", 0)
        // the event ended 4 days ago: the server refuses uploads to it
        val now = System.currentTimeMillis()
        setTimes(login, eventId, now - 5 * DAY, now - 4 * DAY)
        val screen = open(login, eventId)
        val failed = screen.failedPhotoView as BaseUploadFailedFragment
        pick(screen, jpeg("A.JPG", 64))
        idleUntil { failed.getSelectedCount() == 1 }

        // the event runs again: a second photo, and 重新上传 on the first, confirmed
        setTimes(login, eventId, now - DAY, now + DAY)
        pick(screen, jpeg("B.JPG", 48))
        // the 失败 tab and its row's button, as the tab and the list's adapter hand them on (the screen's layout leaves
        // the pages no height here: its DslTabLayout is mended elsewhere)
        screen.binding.mViewpager.currentItem = 2
        val a = failed.uploadFailedAdapter!!.data.indexOfFirst { it.imageName == "A.JPG" }
        failed.onItemChildClick(failed.uploadFailedAdapter!!, View(screen).apply { id = R.id.btn_re_upload }, a)
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_ui_confirm) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm).performClick()

        val success = screen.successPhotoView as BaseUploadSuccessFragment
        idleUntil { success.getSelectedCount() >= 2 }
        // late notices and the counters' 500 ms refresh
        val settled = System.currentTimeMillis() + 2000
        idleUntil { System.currentTimeMillis() > settled }
        assertEquals(listOf("A.JPG", "B.JPG"), success.uploadAdapter!!.data.map { it.imageName }.sorted())
        assertEquals(emptyList<String>(), failed.uploadFailedAdapter!!.data.map { it.imageName })
        assertEquals(listOf("0\n上传中", "2\n已上传", "0"),
            with(screen.binding) { listOf(tvUploadingNum, tvUploadSuccessNum, tvUploadFailedNum).map { it.text.toString() } })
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

    /** Moves the event's times as the event's edit request sends them. */
    private fun setTimes(login: BaseActivity<*>, eventId: Int, start: Long, end: Long) {
        var done = false
        HttpClient.requestActivityMap(login, true, url = "srv/activity/$eventId", params = mapOf("startTime" to start, "endTime" to end),
            clazz = Any::class.java, callback = object : HttpClient.ResponseCallback<Any> {
                override fun onSuccess(data: Any) { done = true }
            })
        idleUntil { done }
    }

    companion object {
        const val DAY = 24 * 3600_000L
    }
}
