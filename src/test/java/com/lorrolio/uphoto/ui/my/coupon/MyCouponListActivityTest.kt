package com.lorrolio.uphoto.ui.my.coupon

import android.os.Looper.getMainLooper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hjq.bar.TitleBar
import com.lorrolio.uphoto.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/**
 * Redeeming a code on the my-coupons screen; a known code lands in the unused tab, labelled by the tab whatever
 * its kind, an unknown one shows the server's error; the pay page then calls the fixed-reduction coupon 满减.
 */
// a phone-sized screen: Robolectric's default 470dp screen lays out too few coupon rows
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class MyCouponListActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun redeemedCodeAddsAnUnusedCoupon() {
        server.addUser("13900000089", "secret89")
        server.addCouponCode("WELCOME10", 1, 1000, 0, 30)
        server.addCouponCode("ZHE95", 0, 95, 0, 30)
        server.setPrice(1, "VIP会员", 9900)
        val login = JobSteps.login("13900000089", "secret89")

        val screen = Robolectric.buildActivity(MyCouponListActivity::class.java).setup().get()
        val unused = screen.supportFragmentManager.fragments.filterIsInstance<MyCouponListFragment>()
            .first { it.arguments!!.getInt("myCouponListType") == 1 }.binding.mRecyclerView
        val titles = { rows(unused).map { it.findViewById<TextView>(R.id.tvCouponTitle).text.toString() } }
        shadowOf(getMainLooper()).idle()
        assertEquals(emptyList<String>(), titles())

        redeem(screen, "WELCOME10")
        idleUntil { ShadowToast.showedToast("兑换成功") }
        idleUntil { titles() == listOf("满减券") }
        val row = rows(unused).single()
        assertEquals("10.00", row.findViewById<TextView>(R.id.tvCouponAmount).text.toString())
        assertEquals("去使用", row.findViewById<TextView>(R.id.tvButton).text.toString())

        redeem(screen, "NOSUCHCODE")
        idleUntil { ShadowToast.showedToast("兑换码无效") }
        assertEquals(listOf("满减券"), titles())

        // a discount coupon is unused too
        redeem(screen, "ZHE95")
        idleUntil { titles().size == 2 }
        assertEquals(listOf("去使用", "去使用"), rows(unused).map { it.findViewById<TextView>(R.id.tvButton).text.toString() })

        // at checkout the pay page's coupon picker hands back the fixed reduction, which the page calls 满减
        val pay = JobSteps.openMembershipPayment(9900L)
        pay.binding.rlRedBag.performClick()
        val request = shadowOf(pay).peekNextStartedActivityForResult().intent
        val picker = JobSteps.started(pay, CouponListActivity::class.java)
        val reduction = { rows(picker.binding.mRecyclerView).firstOrNull { it.findViewById<TextView>(R.id.tvCouponTitle).text == "满减券" } }
        idleUntil { reduction() != null }
        reduction()!!.performClick()
        shadowOf(getMainLooper()).idle()
        picker.binding.tvConfirm.performClick()
        shadowOf(pay).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("满减：满0.0减10.0", pay.binding.tvCouponDes.text.toString())
    }

    /** At checkout: a coupon chosen in the pay page's picker stays chosen when a code redeemed there reloads the list. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aChosenCouponStaysChosenAfterRedeemingInThePicker() {
        server.addUser("13900000189", "secret189")
        server.addCouponCode("WELCOME10", 1, 1000, 0, 30)
        server.addCouponCode("ZHE95", 0, 95, 0, 30)
        server.setPrice(1, "VIP会员", 9900)
        JobSteps.login("13900000189", "secret189")

        val pay = JobSteps.openMembershipPayment(9900L)
        pay.binding.rlRedBag.performClick()
        val request = shadowOf(pay).peekNextStartedActivityForResult().intent
        val picker = JobSteps.started(pay, CouponListActivity::class.java)
        val titles = { rows(picker.binding.mRecyclerView).map { it.findViewById<TextView>(R.id.tvCouponTitle).text.toString() } }
        redeem(picker.binding.mTitleBar, "WELCOME10")
        idleUntil { titles() == listOf("满减券") }
        rows(picker.binding.mRecyclerView).single().performClick()
        shadowOf(getMainLooper()).idle()

        redeem(picker.binding.mTitleBar, "ZHE95")
        idleUntil { titles().size == 2 }
        picker.binding.tvConfirm.performClick()
        shadowOf(pay).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        assertEquals("满减：满0.0减10.0", pay.binding.tvCouponDes.text.toString())
    }

    private fun redeem(screen: MyCouponListActivity, code: String) = redeem(screen.binding.mTitleBar, code)

    /** The title bar's right button opens the code dialog; its left button reads "确认". */
    private fun redeem(bar: TitleBar, code: String) {
        bar.rightView.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.tv_input_message)!!.setText(code)
        val confirm = dialog.findViewById<TextView>(R.id.tv_ui_cancel)!!
        assertEquals("确认", confirm.text.toString())
        confirm.performClick()
    }

    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { it.findViewById<TextView>(R.id.tvCouponTitle) != null }
}
