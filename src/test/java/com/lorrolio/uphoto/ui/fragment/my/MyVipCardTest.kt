/*
 * Runs the app under Robolectric. A user is registered on the backend rule and buys a membership
 * through the app's payment screen, and the backend then marks that order paid. MainActivity is
 * started from the signed-in screen and switched to the my tab, and the test polls until the
 * banner's first card shows its renew view. Tapping that view must start X5BrowserWhiteActivity
 * with the member service URL plus type=5, and with the user's current token as an appToken
 * cookie.
 */
package com.lorrolio.uphoto.ui.fragment.my

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.activity.browser.X5BrowserWhiteActivity
import com.lorrolio.uphoto.utils.UserManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** A member's card on the my tab offers 会员续费, which opens the member service page signed in as the user. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MyVipCardTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun renewOnTheMemberCardOpensTheMemberService() {
        server.addUser("13900000081", "secret81")
        server.setPrice(1, "VIP会员", 9900)
        val login = JobSteps.login("13900000081", "secret81")
        // a membership bought: the order is made, and the payment service reports it paid
        val pay = JobSteps.openMembershipPayment(9900L)
        pay.binding.sbWechat.performClick()
        pay.binding.tvBuy.performClick()
        // This toast means the pay request was answered and the order exists, so single() below
        // finds exactly one order; it throws on none or several.
        idleUntil { ShadowToast.showedToast("请先安装微信") }
        server.markOrderPaid(JobSteps.userOrders().single().orderNo!!)

        val main = JobSteps.started(login, MainActivity::class.java)
        main.binding.bottomNavigationView.selectedItemId = R.id.tab_my
        var renew: View? = null
        idleUntil {
            // Each safe call keeps the poll returning false until the fragment, its binding and
            // the first card all exist. ViewPager2's first child is its inner RecyclerView.
            val banner = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().singleOrNull()?.binding?.mBanner
            val card = (banner?.viewPager2?.getChildAt(0) as? RecyclerView)?.findViewHolderForAdapterPosition(0)?.itemView
            renew = card?.findViewById(R.id.tv_vip_renew)
            renew?.visibility == View.VISIBLE
        }
        JobSteps.tap(renew!!)
        val page = JobSteps.started(main, X5BrowserWhiteActivity::class.java).intent
        assertEquals(ApiUrls.SERVICE_MEMBER_URL + "?type=5", page.getStringExtra("key_url"))
        assertEquals("appToken=" + UserManager.getInstance().token, page.getStringExtra("cookie"))
    }
}
