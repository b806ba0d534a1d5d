package com.lorrolio.uphoto.ui.services

import android.Manifest
import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.entity.activity.LiveBean
import com.lorrolio.uphoto.ui.activity.work.upload.LocalUploadV2Activity
import com.lorrolio.uphoto.ui.fragment.work.upload.LocalUploadingV2Fragment
import com.lorrolio.uphoto.upload.enums.FileType
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration

/**
 * With video: two clips picked in the local upload screen's gallery are compressed by VideoCompressor's own
 * ffmpeg arguments (Debian's ffmpeg behind the FFmpegKit stand-in), put to the object store and saved into the
 * event's video group.
 */
@RunWith(RobolectricTestRunner::class)
class UploadServicesVideoTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun pickedClipsAreCompressedAndSavedInTheEventsVideoGroup() {
        val app = RuntimeEnvironment.getApplication()
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 shl 20, 1 shl 19, 1 shl 19)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        // two clips (1 s and 2 s) in the phone's gallery (MPEG-4 part 2 video, AAC sound)
        Gallery.clips = (1..2).map { i ->
            File(tmp.root, "C000$i.MP4").also {
                JobSteps.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15:duration=$i", "-f", "lavfi",
                    "-i", "sine=duration=$i", "-c:v", "mpeg4", "-c:a", "aac", it.path)
            }
        }
        Robolectric.setupContentProvider(Gallery::class.java, "media")

        val userId = server.addUser("13900000047", "secret47")
        val login = JobSteps.login("13900000047", "secret47")
        val live = LiveBean().apply { id = JobSteps.createEvent(login, "短片", 0); title = "短片"; this.userId = userId }
        val groupId = JobSteps.videoGroups(login, live.id)[0].id

        // the camera service MainActivity starts (the screen binds it), then the local upload screen for videos, as
        // LiveUploadUtils opens it, with the upload service it starts
        JobSteps.createCameraService()
        LocalUploadV2Activity.launch(login, live, groupId, "默认分组", false, FileType.VIDEO)
        val screen = JobSteps.started(login, LocalUploadV2Activity::class.java)
        JobSteps.startedService(UploadServices::class.java).startCommand(0, 1)

        // the user picks both clips in the gallery and confirms
        val uploading = screen.supportFragmentManager.fragments.filterIsInstance<LocalUploadingV2Fragment>().single()
        // a second goes by before the tap (the gallery ignores taps within 600 ms of its clock's start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        uploading.requireView().findViewById<View>(R.id.tvSelectPhoto).performClick()
        var picker: Intent? = null
        idleUntil {
            picker = picker ?: generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == PictureSelectorSupporterActivity::class.java.name }
            picker != null
        }
        val gallery = Robolectric.buildActivity(PictureSelectorSupporterActivity::class.java, picker).setup().get()
        val grid = gallery.findViewById<RecyclerView>(com.luck.picture.lib.R.id.recycler)
        // the grid: the camera tile, then the two clips
        idleUntil { grid.adapter?.itemCount == 3 && grid.childCount == 3 }
        for (i in 1..2) grid.getChildAt(i)!!.findViewById<View>(com.luck.picture.lib.R.id.btnCheck).performClick()
        gallery.findViewById<View>(com.luck.picture.lib.R.id.ps_complete_select).performClick()

        idleUntil { server.videos(groupId).size == 2 }
        for (video in server.videos(groupId)) {
            assertEquals(live.id, video["activityId"])
            // what VideoCompressor asks ffmpeg for: H.264 video and AAC sound
            val stored = File(tmp.root, "stored.mp4").apply { writeBytes(server.`object`(video["key"] as String)) }
            assertEquals("h264\naac", JobSteps.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", stored.path).trim())
        }
    }

    /** The phone's media store as the gallery queries it: the clips, one album, rows in the columns asked for. */
    class Gallery : ContentProvider() {
        companion object {
            var clips: List<File> = emptyList()
        }

        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancel: CancellationSignal?): Cursor =
            rows(projection, queryArgs?.getString(ContentResolver.QUERY_ARG_SQL_LIMIT)?.substringAfter("offset", "0")?.trim()?.toInt() ?: 0)

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
            rows(projection, 0)

        private fun rows(projection: Array<String>?, offset: Int): Cursor {
            val columns = projection ?: arrayOf("_id", "_data", "mime_type")
            val cursor = MatrixCursor(columns)
            if (offset > 0) return cursor
            clips.forEachIndexed { i, clip ->
                val row = mapOf("_id" to i + 1L, "_data" to clip.path, "mime_type" to "video/mp4", "_display_name" to clip.name,
                    "bucket_id" to 1L, "bucket_display_name" to "Camera", "media_type" to 3, "width" to 320, "height" to 240,
                    "duration" to (i + 1) * 1000L, "_size" to clip.length(), "date_added" to clip.lastModified() / 1000, "orientation" to 0,
                    "count" to clips.size)
                cursor.addRow(columns.map { row[it] })
            }
            return cursor
        }

        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(clips[uri.lastPathSegment!!.toInt() - 1], ParcelFileDescriptor.MODE_READ_ONLY)

        override fun getType(uri: Uri) = "video/mp4"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
