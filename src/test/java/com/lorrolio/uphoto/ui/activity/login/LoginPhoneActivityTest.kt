package com.lorrolio.uphoto.ui.activity.login

import android.view.View
import androidx.core.content.ContextCompat
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.utils.UserInfoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/** SMS-code login on LoginPhoneActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginPhoneActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun getCodeRuleWrongCodeThenLogin() {
        val phone = "13900000010"
        val screen = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup().get()
        val b = screen.binding
        val active = ContextCompat.getColor(screen, R.color.common_button_normal)
        val inactive = ContextCompat.getColor(screen, R.color.text_8CA9FD)
        assertEquals(View.GONE, b.tvAgreementPop.visibility)

        // no phone yet: after the captcha the app asks for the number
        b.tvGetCode.performClick()
        JobSteps.passCaptcha()
        idleUntil { ShadowToast.showedToast("请输入手机号！") }

        // +86: the get-code button turns active only at 11 digits
        b.etPhone.setText(phone.substring(0, 10))
        assertEquals(inactive, b.tvGetCode.currentTextColor)
        b.etPhone.setText(phone)
        assertEquals(active, b.tvGetCode.currentTextColor)
        b.etPhone.setText(phone + "1")
        assertEquals(inactive, b.tvGetCode.currentTextColor)
        b.etPhone.setText(phone)

        // get the code: the captcha service answers through the dialog's JS bridge
        b.tvGetCode.performClick()
        JobSteps.passCaptcha()
        idleUntil { server.smsCodeFor(phone) != null }
        val code = server.smsCodeFor(phone)

        // a wrong code: no login, the server's message is shown
        b.ivAgreement.performClick()
        b.etCode.setText(if (code == "000000") "111111" else "000000")
        b.tvLogin.performClick()
        idleUntil { ShadowToast.showedToast("验证码错误或已过期") }
        assertFalse(UserInfoManager.getInstance().isLoggedIn)

        b.etCode.setText(code)
        b.tvLogin.performClick()
        idleUntil { UserInfoManager.getInstance().isLoggedIn }
        assertEquals(phone, UserInfoManager.getInstance().mobPhone)
        assertEquals(MainActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
