package com.lorrolio.uphoto.ui.my.action

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.fragment.my.RemindActionsFragment
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 31: a reminder set to "1天前" on an event's detail page is listed among the reminded events. */
@RunWith(RobolectricTestRunner::class)
class ActionDetailFragmentTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun aReminderOneDayAheadStaysInTheList() {
        val userId = server.addUser("13900000031", "secret31")
        server.passCertification(userId, "周八")
        val login = JobSteps.login("13900000031", "secret31")
        val eventId = JobSteps.createEvent(login, "春季发布会", 1)
        // the phone has a calendar, and the user allowed the app to use it
        Robolectric.setupContentProvider(PhoneCalendar::class.java, "com.android.calendar")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)

        ActionDetailFragment.start(login, eventId.toLong())
        val detail = JobSteps.started(login, FragmentsActivity::class.java)
        idleUntil { detail.findViewById<View>(R.id.sbRemind)?.isShown == true }
        detail.findViewById<View>(R.id.sbRemind)!!.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.mRecyclerView)?.findViewHolderForAdapterPosition(4) != null }
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<RecyclerView>(R.id.mRecyclerView)!!.findViewHolderForAdapterPosition(4)!!.itemView.performClick() // 1天前
        sheet.findViewById<View>(R.id.tvCommit)!!.performClick()
        idleUntil { ShadowToast.showedToast("设置成功") }

        RemindActionsFragment.start(login)
        val list = JobSteps.started(login, FragmentsActivity::class.java).supportFragmentManager.fragments
            .filterIsInstance<RemindActionsFragment>().single()
        idleUntil { runCatching { list.mAdapter.data.map { it.title } }.getOrNull() == listOf("春季发布会") }
    }

    /** The phone's calendar (a device): one calendar; events and reminders get ids. */
    class PhoneCalendar : ContentProvider() {
        private var next = 0L
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf("_id", "account_name")).apply { if (uri.path == "/calendars") addRow(arrayOf<Any>(1, "phone")) }
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, ++next)
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 1
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }
}
