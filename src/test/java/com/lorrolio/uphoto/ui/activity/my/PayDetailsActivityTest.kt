package com.lorrolio.uphoto.ui.activity.my

import android.content.Intent
import com.lorrolio.uphoto.entity.OrderInfoBean
import com.lorrolio.uphoto.entity.PageModel
import com.lorrolio.uphoto.http.HttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/** Job 87: buying a membership on PayDetailsActivity; the order stays unpaid until the payment service marks it paid. */
@RunWith(RobolectricTestRunner::class)
class PayDetailsActivityTest {

    private val server = JobSteps.backend()

    @After
    fun stopServer() = server.stop()

    @Test
    fun orderIsPaidOnlyWhenThePaymentServiceSaysSo() {
        server.addUser("13900000087", "secret87")
        server.setPrice(1, "VIP会员", 9900)
        val login = JobSteps.login("13900000087", "secret87")
        shadowOf(login).nextStartedActivity // the main screen the login opens

        val intent = Intent().putExtra("priceType", 1).putExtra("vipTitle", "VIP会员").putExtra("vipPrice", 9900L).putExtra("vipCount", 1)
        val screen = Robolectric.buildActivity(PayDetailsActivity::class.java, intent).setup().get()
        idleUntil { screen.binding.tvBalance.text.toString() == "可用余额0.00元" }
        screen.binding.sbWechat.performClick()
        screen.binding.tvBuy.performClick()
        // WeChat isn't installed here: the order is made, the payment never happens
        idleUntil { ShadowToast.showedToast("请先安装微信") }

        var page: PageModel<OrderInfoBean>? = null
        HttpClient.getPageWithParams("srv/trxorder/getUserOrders?", linkedMapOf("transactionStatus" to "", "photoLive" to 1, "pageSize" to 20, "pageNum" to 1),
            OrderInfoBean::class.java).subscribe { page = it }
        idleUntil { page != null }
        val order = page!!.list.single()
        assertEquals(0, order.transactionStatus)
        assertEquals(0, order.payType)

        // the app's order check while unpaid: failure, no success screen
        screen.verifyPayResult(order.orderNo!!)
        idleUntil { ShadowToast.showedToast("支付失败") }
        assertNull(shadowOf(screen).nextStartedActivity)

        server.markOrderPaid(order.orderNo!!)
        screen.verifyPayResult(order.orderNo!!)
        idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(PaySuccessActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
