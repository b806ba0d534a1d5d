package com.lorrolio.uphoto.ui.activity

import android.content.pm.ActivityInfo
import android.view.View
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.my.PaySuccessActivity
import com.lorrolio.uphoto.ui.my.setting.SettingActivity
import com.lorrolio.uphoto.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/** After a login the start-up popups and the invite popup show once; after a payment the main screen is on the work tab. */
@RunWith(RobolectricTestRunner::class)
class MainActivityLoginTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun popupsShowOnceAfterEachLoginAndAPaymentEndsOnTheWorkTab() {
        server.addUser("13900000005", "secret05")
        server.setPrice(1, "VIP会员", 9900)
        server.startCouponGift(1000, 0, 30)
        // the main screen of a logged-out start; the user logs in: the coupon gift shows once
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        logIn(main)
        idleUntil { shown(R.id.iv_yhq_btn) == 1 }

        // a membership bought with WeChat (not installed here); the payment service marks the order paid
        val pay = JobSteps.openMembershipPayment(9900L)
        pay.binding.sbWechat.performClick()
        pay.binding.tvBuy.performClick()
        idleUntil { ShadowToast.showedToast("请先安装微信") }
        val orderNo = JobSteps.userOrders().single().orderNo!!
        server.markOrderPaid(orderNo)
        generateSequence { shadowOf(pay).nextStartedActivity }.count() // the screens started so far
        pay.verifyPayResult(orderNo)
        idleUntil { shadowOf(pay).peekNextStartedActivity() != null }
        // the result screen closes after 2 s
        JobSteps.started(pay, PaySuccessActivity::class.java)
        idleUntil { main.get().binding.bottomNavigationView.menu.findItem(R.id.tab_work).isChecked }

        // log out in the settings, log in again: a paying user is invited, once
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        idleUntil { settings.binding.tvLoginOut.visibility == View.VISIBLE }
        settings.binding.tvLoginOut.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_cancel).performClick()
        idleUntil { !UserManager.getInstance().isLoggedIn }
        logIn(main)
        idleUntil { shown(R.id.tvInvitation) > 0 }
        val settled = System.currentTimeMillis() + 2_000
        idleUntil { System.currentTimeMillis() > settled }
        assertEquals(1, shown(R.id.tvInvitation))
        assertEquals(1, shown(R.id.iv_yhq_btn))
    }

    /**
     * A password login; the main screen it starts is delivered as Android delivers it under the manifest's launch mode
     * (Robolectric keeps no task): to the running main screen for singleTask, else as a new one.
     */
    private fun logIn(main: ActivityController<MainActivity>) {
        val login = JobSteps.login("13900000005", "secret05")
        val intent = generateSequence { shadowOf(login).nextStartedActivity }.first { it.component?.className == MainActivity::class.java.name }
        if (login.packageManager.getActivityInfo(intent.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) main.newIntent(intent)
        else Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** How many of the dialogs shown so far hold the view. */
    private fun shown(id: Int) = ShadowDialog.getShownDialogs().count { it.findViewById<View>(id) != null }
}
