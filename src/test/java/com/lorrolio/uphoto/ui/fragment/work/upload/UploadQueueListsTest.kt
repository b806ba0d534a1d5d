package com.lorrolio.uphoto.ui.fragment.work.upload

import android.graphics.Rect
import android.view.View
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The uploading, uploaded and failed pages and their counters on the gallery upload screen (opened from the
 * event's card, with the services it starts and binds run as Android runs them; the backend stand-in behind).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class UploadQueueListsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @get:Rule
    val server = JobSteps.Backend()

    /** One photo refused (the event ended), retried from the failed list once the event runs again, and a second photo. */
    @Test
    fun eachPhotoIsListedAndCountedOnceAndARetriedOneLeavesTheFailedList() {
        server.passCertification(server.addUser("13900000048", "secret48"), "张三")
        val login = JobSteps.login("13900000048", "secret48")
        val eventId = JobSteps.createEvent(login, "婚礼", 1)
        val (screen, upload) = JobSteps.openLocalUpload(login, eventId)
        server.uploadService = upload
        // the event ended 4 days ago: the server refuses uploads to it
        val now = System.currentTimeMillis()
        setTimes(login, eventId, now - 5 * DAY, now - 4 * DAY)
        val failed = screen.failedPhotoView as BaseUploadFailedFragment
        JobSteps.pickPhoto(screen, JobSteps.jpeg(tmp.root, "A.JPG", 64))
        idleUntil { failed.getSelectedCount() == 1 }
        // on the 失败 tab, one tap on 批量操作 shows the batch bar; a second leaves batch mode
        JobSteps.tap(screen.binding.mDslTabLayout.getChildAt(2))
        JobSteps.tap(screen.binding.tvEdit)
        assertEquals(View.VISIBLE, failed.binding.rlEdit.visibility)
        JobSteps.tap(screen.binding.tvEdit)

        // the event runs again: a second photo, and 重新上传 on the first, confirmed
        setTimes(login, eventId, now - DAY, now + DAY)
        JobSteps.pickPhoto(screen, JobSteps.jpeg(tmp.root, "B.JPG", 48))
        // on the 失败 tab, the row's button as the list's adapter hands it on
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
        // on a phone, the 已上传 tab's page shows both rows with each photo's name whole
        JobSteps.tap(screen.binding.tvUploadSuccessNum)
        idleUntil { (0..1).all { success.uploadAdapter!!.getViewByPosition(it, R.id.tv_photo_name)?.let(::shownWhole) == true } }
        assertEquals(listOf("0\n上传中", "2\n已上传", "0"),
            with(screen.binding) { listOf(tvUploadingNum, tvUploadSuccessNum, tvUploadFailedNum).map { it.text.toString() } })

        // 清除 and 确定 empty the 已上传 list and its counter; the server keeps the photos
        JobSteps.tap(screen.binding.tvClear)
        JobSteps.tapDialogButton("确定")
        idleUntil { success.uploadAdapter!!.data.isEmpty() && screen.binding.tvUploadSuccessNum.text.toString() == "0\n已上传" }
        assertEquals(listOf("A.JPG", "B.JPG"), JobSteps.photos(eventId, 0).map { it.photoName!! }.sorted())
    }

    private fun shownWhole(view: View) = Rect().let { view.isShown && view.getGlobalVisibleRect(it) && it.width() == view.width && it.height() == view.height }

    /** Moves the event's times as the event's edit request sends them. */
    private fun setTimes(login: BaseActivity<*>, eventId: Int, start: Long, end: Long) =
        JobSteps.post(login, "srv/activity/$eventId", mapOf("startTime" to start, "endTime" to end), String::class.java)

    companion object {
        const val DAY = 24 * 3600_000L
    }
}
