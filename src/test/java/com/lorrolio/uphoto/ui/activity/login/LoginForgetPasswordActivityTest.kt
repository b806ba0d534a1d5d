package com.lorrolio.uphoto.ui.activity.login

import com.lorrolio.uphoto.utils.UserInfoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/** Reset a forgotten password by SMS code; the new password pre-fills the password login and logs in. */
@RunWith(RobolectricTestRunner::class)
class LoginForgetPasswordActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun resetByCodeThenLogInWithTheNewPassword() {
        val phone = "13900000012"
        server.addUser(phone, "oldpass12")
        val login = Robolectric.buildActivity(LoginPasswordActivity::class.java).setup().get()
        val screen = Robolectric.buildActivity(LoginForgetPasswordActivity::class.java).setup().get()
        val b = screen.binding
        b.etPhone.setText(phone)

        b.tvGetCode.performClick()
        JobSteps.passCaptcha()
        idleUntil { server.smsCodeFor(phone) != null }
        b.etCode.setText(server.smsCodeFor(phone))

        // letters only: the password rule wants two kinds of characters
        b.etPassword.setText("abcdefgh")
        b.tvCommit.performClick()
        idleUntil { ShadowToast.showedToast("密码格式错误") }
        assertFalse(screen.isFinishing)

        b.etPassword.setText("newpass12")
        b.tvCommit.performClick()
        idleUntil { screen.isFinishing }
        idleUntil { ShadowToast.showedToast("重置成功") }

        // the password login is filled in; the new password logs in
        assertEquals(phone, login.binding.etPhone.text.toString())
        assertEquals("newpass12", login.binding.etPassword.text.toString())
        login.loginWithPassword("randStr", "ticket")
        idleUntil { UserInfoManager.getInstance().isLoggedIn }
        assertEquals(phone, UserInfoManager.getInstance().mobPhone)
    }
}
