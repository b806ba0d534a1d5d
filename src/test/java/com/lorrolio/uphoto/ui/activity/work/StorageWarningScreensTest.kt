/*
 * Covers the two storage warning screens. The RAW-space warning is built directly from an intent,
 * its title and message are checked, and its button has to finish it. The upload-limit warning is
 * reached through a real photo pick on an event moved into the past: the test drains the
 * started-activity queue for the warning's intent, then builds that screen from the intent to read
 * the server's message. texts reads the title and message views that both screens share.
 */
package com.lorrolio.uphoto.ui.activity.work

import android.content.Intent
import android.widget.TextView
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The RAW-space and upload-limit warnings tell what happened and close on their button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StorageWarningScreensTest {

    @get:Rule
    val server = JobSteps.Backend()

    /**
     * Returns [title, message]; the !! fails the test if either view is missing.
     */
    private fun texts(screen: android.app.Activity) =
        listOf(R.id.tvTitle, R.id.tvError).map { screen.findViewById<TextView>(it)!!.text.toString() }

    @Test
    fun rawSpaceWarningTellsTheRawSpaceIsUsedUpAndCloses() {
        // as RawStorageWarningActivity.start builds it when the RAW space is 0
        val intent = Intent(RuntimeEnvironment.getApplication(), RawStorageWarningActivity::class.java).putExtra("liveId", 7)
        // setup runs the activity through create, start and resume, so its views are filled in
        // before they are read.
        val screen = Robolectric.buildActivity(RawStorageWarningActivity::class.java, intent).setup().get()
        val (title, message) = texts(screen)
        assertTrue(title, title.contains("RAW") && title.contains("不足"))
        assertTrue(message, message.contains("暂停上传"))
        val ok = screen.findViewById<TextView>(R.id.tvCommit)!!
        assertEquals("我知道了", ok.text.toString())
        ok.performClick()
        assertTrue(screen.isFinishing)
    }

    /** A photo picked for an event that no longer takes uploads: the upload check's limit 0 opens the warning with the server's message. */
    @Test
    fun uploadLimitWarningShowsTheServersMessage() {
        server.passCertification(server.addUser("13900000053", "secret53"), "张三")
        val login = JobSteps.login("13900000053", "secret53")
        val eventId = JobSteps.createEvent(login, "年会", 1)
        // openLocalUpload returns the upload screen and the upload service, and the backend is
        // given that service so it answers the upload check.
        val (screen, upload) = JobSteps.openLocalUpload(login, eventId)
        server.uploadService = upload
        // the event ended five days ago
        val start = System.currentTimeMillis() - 5 * 86_400_000L
        JobSteps.post(login, "srv/activity/$eventId", mapOf("startTime" to start, "endTime" to start + 3_600_000), String::class.java)
        val app = RuntimeEnvironment.getApplication()
        JobSteps.pickPhoto(screen, JobSteps.jpeg(app.cacheDir, "A.JPG", 64))
        var intent: Intent? = null
        idleUntil {
            // Taking intents off the queue removes them, so a found intent is kept through later
            // polls by the ?: instead of being searched for again.
            intent = intent ?: generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == AllowUploadPhotoNumZeroWarningActivity::class.java.name }
            intent != null
        }
        // The intent is only recorded, not launched, so the warning is built here from it.
        val warning = Robolectric.buildActivity(AllowUploadPhotoNumZeroWarningActivity::class.java, intent).setup().get()
        assertEquals(listOf("上传已暂停", "当前直播间已结束超过72小时，无法上传，已暂停上传。"), texts(warning))
    }
}
