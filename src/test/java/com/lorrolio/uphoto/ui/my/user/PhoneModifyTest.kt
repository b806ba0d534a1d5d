package com.lorrolio.uphoto.ui.my.user

import android.os.Looper.getMainLooper
import android.widget.EditText
import android.widget.TextView
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/** The bound phone is changed from the account-safe screen; the old and the new phone's code buttons take a tap again once their countdowns end. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PhoneModifyTest {

    @get:Rule
    val server = JobSteps.Backend()

    @After
    fun resetClock() = RxJavaPlugins.reset()

    @Test
    fun theCodeButtonTakesATapAgainAfterItsCountdown() {
        server.addUser("13900000070", "secret70")
        val login = JobSteps.login("13900000070", "secret70")
        AccountSafeActivity.start(login)
        val safe = JobSteps.started(login, AccountSafeActivity::class.java)
        idleUntil { safe.binding.sbPhone.rightText.isNotEmpty() }
        JobSteps.tap(safe.binding.sbPhone)
        val stepOne = JobSteps.started(safe, FragmentsActivity::class.java)
        JobSteps.tap(stepOne.findViewById(R.id.tvModify)!!)
        // the old phone's code, through the captcha: its countdown runs on a clock the test moves on by 60 s
        val auth = JobSteps.started(stepOne, FragmentsActivity::class.java)
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        countDown(auth.findViewById(R.id.tvGetCode)!!, "13900000070", clock)
        auth.findViewById<EditText>(R.id.etCode)!!.setText(server.smsCodeFor("13900000070"))
        JobSteps.tap(auth.findViewById(R.id.tvNext)!!)

        // the new phone's code, its countdown on the same clock
        val stepTwo = JobSteps.started(auth, FragmentsActivity::class.java)
        stepTwo.findViewById<EditText>(R.id.etPhone)!!.setText("13900000170")
        val getCode = stepTwo.findViewById<TextView>(R.id.tvGetCode)!!
        countDown(getCode, "13900000170", clock)
        val captcha = ShadowDialog.getLatestDialog()
        JobSteps.tap(getCode)
        assertNotSame(captcha, ShadowDialog.getLatestDialog())
    }

    /** Gets a code sent to [phone] through [getCode] and the captcha, lets its countdown run out on [clock]: the button reads 获取验证码 and takes a tap again. */
    private fun countDown(getCode: TextView, phone: String, clock: TestScheduler) {
        JobSteps.tap(getCode)
        JobSteps.passCaptcha()
        idleUntil { server.smsCodeFor(phone) != null && !getCode.isEnabled }
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        shadowOf(getMainLooper()).idle()
        assertEquals("获取验证码" to true, getCode.text.toString() to getCode.isEnabled)
    }
}
