/*
 * Drives the membership purchase on PayDetailsActivity with payment left unfinished, then checks
 * that the order result depends only on the backend's paid flag: the same verifyPayResult call
 * fails before markOrderPaid and opens PaySuccessActivity after it. A second test runs under a
 * German locale, which uses a decimal comma, and expects the price to still read with a point.
 */
package com.lorrolio.uphoto.ui.activity.my

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/** Buying a membership on PayDetailsActivity; the order stays unpaid until the payment service marks it paid. */
@RunWith(RobolectricTestRunner::class)
class PayDetailsActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun orderIsPaidOnlyWhenThePaymentServiceSaysSo() {
        server.addUser("13900000087", "secret87")
        // The price is in hundredths: 9900 is shown as "¥ 99.00".
        server.setPrice(1, "VIP会员", 9900)
        val login = JobSteps.login("13900000087", "secret87")
        // Removes the main screen's start from the queue of started activities, so the later
        // checks on that queue see only what the payment screen starts.
        shadowOf(login).nextStartedActivity // the main screen the login opens

        val screen = JobSteps.openMembershipPayment(9900L)
        screen.binding.sbWechat.performClick()
        screen.binding.tvBuy.performClick()
        // WeChat isn't installed here: the order is made, the payment never happens
        idleUntil { ShadowToast.showedToast("请先安装微信") }

        // single() fails unless the purchase made exactly one order.
        val order = JobSteps.userOrders().single()
        // 0 is what an order made but never paid holds.
        assertEquals(0, order.transactionStatus)
        assertEquals(0, order.payType)

        // the app's order check while unpaid: failure, no success screen
        screen.verifyPayResult(order.orderNo!!)
        idleUntil { ShadowToast.showedToast("支付失败") }
        assertNull(shadowOf(screen).nextStartedActivity)

        server.markOrderPaid(order.orderNo!!)
        screen.verifyPayResult(order.orderNo!!)
        // peek leaves the intent in the queue, so the next line can still take it and check its
        // class.
        idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(PaySuccessActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    @Config(qualifiers = "de-rDE-w411dp-h891dp")
    fun onAPhoneWithADecimalCommaThePriceShowsAndTheOrderGoesToPayment() {
        server.addUser("13900000088", "secret88")
        server.setPrice(1, "VIP会员", 9900)
        // Same login as above; the main screen's start is taken off the queue.
        shadowOf(JobSteps.login("13900000088", "secret88")).nextStartedActivity

        val screen = JobSteps.openMembershipPayment(9900L)
        assertEquals("¥ 99.00", screen.binding.tvPayPriceBottom.text.toString())
        screen.binding.sbWechat.performClick()
        screen.binding.tvBuy.performClick()
        idleUntil { ShadowToast.showedToast("请先安装微信") }
    }
}
