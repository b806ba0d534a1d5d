package com.lorrolio.uphoto.ui.activity.work

import android.content.Intent
import android.widget.TextView
import com.lorrolio.uphoto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 53: the RAW-space and upload-limit warnings tell what happened and close on their button. */
@RunWith(RobolectricTestRunner::class)
class StorageWarningScreensTest {

    private fun texts(screen: android.app.Activity) =
        listOf(R.id.tvTitle, R.id.tvError).map { screen.findViewById<TextView>(it)!!.text.toString() }

    @Test
    fun rawSpaceWarningTellsTheRawSpaceIsUsedUpAndCloses() {
        // as RawStorageWarningActivity.start builds it when the RAW space is 0
        val intent = Intent(RuntimeEnvironment.getApplication(), RawStorageWarningActivity::class.java).putExtra("liveId", 7)
        val screen = Robolectric.buildActivity(RawStorageWarningActivity::class.java, intent).setup().get()
        val (title, message) = texts(screen)
        assertTrue(title, title.contains("RAW") && title.contains("不足"))
        assertTrue(message, message.contains("暂停上传"))
        val ok = screen.findViewById<TextView>(R.id.tvCommit)!!
        assertEquals("我知道了", ok.text.toString())
        ok.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun uploadLimitWarningShowsTheServersMessage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AllowUploadPhotoNumZeroWarningActivity::class.java)
            .putExtra("liveId", 7).putExtra("message", "直播前最多上传20张，已暂停上传。")
        val screen = Robolectric.buildActivity(AllowUploadPhotoNumZeroWarningActivity::class.java, intent).setup().get()
        assertEquals(listOf("上传已暂停", "直播前最多上传20张，已暂停上传。"), texts(screen))
    }
}
