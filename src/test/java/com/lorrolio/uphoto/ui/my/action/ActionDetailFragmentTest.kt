/*
 * Robolectric tests drive an event's detail page through its reminder sheet against the JobSteps
 * backend, then check the outcome on the reminded-events list or on a reopened detail page. Both
 * tests begin with certifiedUsersEventWithACalendar. It registers and certifies a user, logs in
 * and creates one event. It also installs PhoneCalendar as the com.android.calendar provider with
 * calendar permissions granted, so saving a reminder can reach a device calendar. Every wait goes
 * through idleUntil, which polls a condition rather than assuming the UI is ready.
 */
package com.lorrolio.uphoto.ui.my.action

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.activity.login.LoginPasswordActivity
import com.lorrolio.uphoto.ui.fragment.my.RemindActionsFragment
import com.lorrolio.uphoto.ui.view.SettingBar
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A reminder set to "1天前" on an event's detail page is listed among the reminded events. */
@RunWith(RobolectricTestRunner::class)
class ActionDetailFragmentTest {

    /**
     * Each test adds its own user and certification to this backend before logging in.
     */
    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun aReminderOneDayAheadStaysInTheList() {
        val (login, eventId) = certifiedUsersEventWithACalendar("13900000031")

        // start asks the login activity to open the host, and started picks up that
        // FragmentsActivity, so the two calls must stay in this order.
        ActionDetailFragment.start(login, eventId.toLong())
        val detail = JobSteps.started(login, FragmentsActivity::class.java)
        // The reminder bar appears only once the event's details have loaded, so clicking it
        // earlier would dereference a null view.
        idleUntil { detail.findViewById<View>(R.id.sbRemind)?.isShown == true }
        detail.findViewById<View>(R.id.sbRemind)!!.performClick()
        // The sheet's RecyclerView binds rows only after layout, so waiting for the view holder at
        // position 4 keeps the !! calls below from failing on an unbound row.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.mRecyclerView)?.findViewHolderForAdapterPosition(4) != null }
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<RecyclerView>(R.id.mRecyclerView)!!.findViewHolderForAdapterPosition(4)!!.itemView.performClick() // 1天前
        sheet.findViewById<View>(R.id.tvCommit)!!.performClick()
        // The toast marks that the save finished before the separate reminders list is opened.
        idleUntil { ShadowToast.showedToast("设置成功") }

        RemindActionsFragment.start(login)
        val list = JobSteps.started(login, FragmentsActivity::class.java).supportFragmentManager.fragments
            .filterIsInstance<RemindActionsFragment>().single()
        // runCatching absorbs any exception thrown while the adapter is not ready yet, so the poll
        // continues until the list holds exactly the one created event.
        idleUntil { runCatching { list.mAdapter.data.map { it.title } }.getOrNull() == listOf("春季发布会") }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun committingTheReminderSheetUntouchedKeepsTheStoredReminder() {
        val (login, eventId) = certifiedUsersEventWithACalendar("13900000131")
        // a reminder a day ahead, as this page stores it
        JobSteps.post(login, "srv/activity-calendar/$eventId", mapOf("notifyTime" to 1440, "notifyStatus" to 4, "notifyId" to 1), String::class.java)

        ActionDetailFragment.start(login, eventId.toLong())
        val detail = JobSteps.started(login, FragmentsActivity::class.java)
        // Rereads the bar on each call, so every check sees the text at that moment, and it yields
        // null while rightText is null.
        val remind = { (detail.findViewById<View>(R.id.sbRemind) as SettingBar).rightText?.toString() }
        idleUntil { remind() == "1天前" }
        detail.findViewById<View>(R.id.sbRemind)!!.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvCommit)?.isShown == true }
        // the sheet opens on 1天前; the user commits it as it is
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvCommit)!!.performClick()
        // This is checked right after the commit click and before the toast, so the bar must keep
        // 1天前 even while the save is in flight.
        assertEquals("1天前", remind())
        idleUntil { ShadowToast.showedToast("设置成功") }

        ActionDetailFragment.start(login, eventId.toLong())
        val again = JobSteps.started(login, FragmentsActivity::class.java)
        // The title shows that the reopened page has loaded its details, so the reminder text read
        // next comes from what was stored, not from an empty bar.
        idleUntil { again.findViewById<TextView>(R.id.tvTitle)?.text?.toString() == "春季发布会" }
        assertEquals("1天前", (again.findViewById<View>(R.id.sbRemind) as SettingBar).rightText.toString())
    }

    /**
     * Returns the login activity and the new event's id. The caller passes a phone of its own,
     * because addUser registers it on the backend.
     */
    private fun certifiedUsersEventWithACalendar(phone: String): Pair<LoginPasswordActivity, Int> {
        server.passCertification(server.addUser(phone, "secret31"), "周八")
        val login = JobSteps.login(phone, "secret31")
        val eventId = JobSteps.createEvent(login, "春季发布会", 1)
        // the phone has a calendar, and the user allowed the app to use it
        Robolectric.setupContentProvider(PhoneCalendar::class.java, "com.android.calendar")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        return login to eventId
    }

    /** The phone's calendar (a device): one calendar; events and reminders get ids. */
    class PhoneCalendar : ContentProvider() {
        /**
         * Holds the last id handed out. insert pre-increments it, so the first insert gets id 1,
         * the next gets 2, and so on.
         */
        private var next = 0L
        override fun onCreate() = true
        /**
         * Every query has the _id and account_name columns, but only the /calendars path gets a
         * row (id 1, account phone). Any other query comes back empty.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf("_id", "account_name")).apply { if (uri.path == "/calendars") addRow(arrayOf<Any>(1, "phone")) }
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, ++next)
        /**
         * delete always reports one row removed and update reports none, whatever they are asked.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 1
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }
}
