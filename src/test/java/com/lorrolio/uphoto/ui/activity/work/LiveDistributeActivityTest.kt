package com.lorrolio.uphoto.ui.activity.work

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.login.LoginPasswordActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.TimeZone
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/** Switching restreaming on asks for the time window and opens the server's mirror; a target is added to it; switched off, the window can be chosen again. */
@RunWith(RobolectricTestRunner::class)
class LiveDistributeActivityTest {

    @get:Rule
    val server = JobSteps.Backend()
    private val zone = TimeZone.getDefault()

    @After
    fun restoreTimeZone() {
        TimeZone.setDefault(zone)
    }

    @Test
    fun switchingOnOpensTheMirrorForTheChosenWindow() {
        val (login, liveId) = signInWithAnEventAtNoon("13900000032", "secret32")

        var screen = open(login, liveId)
        screen.binding.sbDistribute.setChecked(true)
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvCommit) != null }
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.sbEndTime)!!.visibility)
        commitWindow()
        idleUntil { screen.binding.bottomView.visibility == View.VISIBLE }

        screen.binding.tvAddCustomPushUrl.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.etPushName)!!.setText("视频号")
        sheet.findViewById<EditText>(R.id.etPushUrl)!!.setText("rtmp://push.example/live/1")
        sheet.findViewById<View>(R.id.tvSubmit)!!.performClick()
        idleUntil { targets(screen) == listOf("rtmp://push.example/live/1") }

        // opened again, the screen shows what the server keeps
        screen = open(login, liveId)
        idleUntil { targets(screen) == listOf("rtmp://push.example/live/1") }
        assertTrue(screen.binding.sbDistribute.isChecked)

        // switched off, a time row opens the time window again; committed, it distributes and the switch reads on
        screen.binding.sbDistribute.setChecked(false)
        idleUntil { screen.binding.bottomView.visibility == View.GONE }
        screen.binding.sbStartTime.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvCommit) != null }
        commitWindow()
        idleUntil { screen.binding.bottomView.visibility == View.VISIBLE }
        assertTrue(screen.binding.sbDistribute.isChecked)
    }

    /** The window is chosen but the mirror can't be opened (the server is unreachable): the switch reads off again. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aFailedOpenLeavesTheSwitchOff() {
        val (login, liveId) = signInWithAnEventAtNoon("13900000033", "secret33")

        val screen = open(login, liveId)
        screen.binding.sbDistribute.setChecked(true)
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvCommit) != null }
        server.instance.stop()
        commitWindow()
        idleUntil { !screen.binding.sbDistribute.isChecked }
        assertEquals(View.GONE, screen.binding.bottomView.visibility)
    }

    /** Signs a new user in and makes an event; the phone's clock reads about noon, so an hour later is the same day. */
    private fun signInWithAnEventAtNoon(phone: String, password: String): Pair<LoginPasswordActivity, Int> {
        JobSteps.setNoon()
        server.addUser(phone, password)
        val login = JobSteps.login(phone, password)
        return login to JobSteps.createEvent(login, "年会直播", 0)
    }

    /** In the latest time dialog: the start as the picker offers it, the end an hour on, committed. */
    private fun commitWindow() {
        val dialog = ShadowDialog.getLatestDialog()
        fun tap(id: Int) = dialog.findViewById<View>(id)!!.performClick()
        tap(R.id.sbStartTime)
        tap(R.id.btnSubmit)
        tap(R.id.sbEndTime)
        JobSteps.nextItem(dialog.findViewById(R.id.hour)!!)
        tap(R.id.btnSubmit)
        tap(R.id.tvCommit)
    }

    private fun open(login: LoginPasswordActivity, liveId: Int): LiveDistributeActivity {
        LiveDistributeActivity.start(login, liveId, "年会直播")
        val screen = JobSteps.started(login, LiveDistributeActivity::class.java)
        // loaded: the time rows show the mirror's times
        idleUntil { !screen.binding.sbStartTime.rightText.isNullOrEmpty() }
        return screen
    }

    private fun targets(screen: LiveDistributeActivity) = (0 until screen.binding.mRecyclerView.childCount)
        .mapNotNull { screen.binding.mRecyclerView.getChildAt(it).findViewById<TextView>(R.id.tv_url)?.text?.toString() }
}
