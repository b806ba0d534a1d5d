package com.lorrolio.uphoto.ui.my.user

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import android.view.View
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.entity.NotificationSettingsBean
import com.lorrolio.uphoto.ui.activity.BaseActivity
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.fragment.home.message.MessageFragment
import com.lorrolio.uphoto.ui.my.password.PasswordModifyFragment
import com.lorrolio.uphoto.ui.view.PasswordEditText
import com.lorrolio.uphoto.ui.view.SwitchButton
import com.lorrolio.uphoto.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The title bar's right button a user sees saves the username, confirms a new password, opens the notification settings. */
@RunWith(RobolectricTestRunner::class)
class TitleBarRightButtonTest {

    @get:Rule
    val server = JobSteps.Backend()

    /** The right button of the title bar of [screen]'s page (the hosted fragment's, if any), checked to be shown with [label] (text or icon), then tapped. */
    private fun tapRight(screen: Activity, label: String?) {
        val page = (screen as FragmentActivity).supportFragmentManager.fragments.firstNotNullOfOrNull { it.view } ?: screen.window.decorView
        val right = page.findViewById<TitleBar>(R.id.mTitleBar).rightView
        assertEquals(View.VISIBLE, right.visibility)
        if (label != null) assertEquals(label, right.text.toString()) else assertNotEquals(null, right.compoundDrawablesRelative[0])
        right.performClick()
    }

    @Test
    fun usernameIsSavedThroughTheRightButton() {
        server.addUser("13900000069", "secret69")
        val login = JobSteps.login("13900000069", "secret69")
        val safe = org.robolectric.Robolectric.buildActivity(AccountSafeActivity::class.java).setup().get()
        safe.binding.sbUsername.performClick()
        val screen = JobSteps.started(safe, UsernameActivity::class.java)
        idleUntil { screen.binding.tvHint.text.contains("当前可修改") }
        screen.binding.etUsername.setText("photog69")
        tapRight(screen, "保存")
        idleUntil { screen.isFinishing }
        shadowOf(safe).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idleUntil { UserManager.getInstance().loginInfo.username == "photog69" }
        login.finish()
    }

    @Test
    fun newPasswordIsConfirmedThroughTheRightButton() {
        server.addUser("13900000071", "secret71")
        val login = JobSteps.login("13900000071", "secret71")
        PasswordModifyFragment.start(login)
        val screen = JobSteps.started(login, FragmentsActivity::class.java)
        idleUntil { screen.findViewById<View>(R.id.etPasswordNew01) != null }
        screen.findViewById<PasswordEditText>(R.id.etPasswordNew01)!!.setText("newpass71")
        screen.findViewById<PasswordEditText>(R.id.etPasswordNew02)!!.setText("newpass71")
        tapRight(screen, "确定")
        idleUntil { screen.isFinishing }
        UserManager.getInstance().logout()
        JobSteps.login("13900000071", "newpass71")
    }

    @Test
    fun messageSettingsOpenFromTheRightButtonAndASwitchChanges() {
        server.addUser("13900000093", "secret93")
        val login = JobSteps.login("13900000093", "secret93")
        FragmentsActivity.launch(login, MessageFragment::class.java)
        val messages = JobSteps.started(login, FragmentsActivity::class.java)
        tapRight(messages, null)
        // the switches show the stored settings (all on), a tap turns one off
        val space = JobSteps.started(messages, FragmentsActivity::class.java).findViewById<SwitchButton>(R.id.sbSpace)!!
        idleUntil { space.isChecked }
        // as a user reads the screen first: the saves the loaded switches sent (all on) are answered before the tap's
        repeat(4) { JobSteps.settle() }
        space.setChecked(false)
        // the change is kept
        idleUntil { !JobSteps.post(messages as BaseActivity<*>, "srv/app-notice-switch/detail", mapOf(), NotificationSettingsBean::class.java).space }
    }
}
