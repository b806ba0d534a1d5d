package com.lorrolio.uphoto.ui.my.order

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.activity.my.PaySuccessActivity
import com.lorrolio.uphoto.ui.my.order.compose.ComposeMyOrderListActivity
import com.lorrolio.uphoto.ui.my.setting.PreferenceSettingFragment
import com.lorrolio.uphoto.ui.my.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.JobSteps

/**
 * My orders lists a finished order and its row opens the order's details; an order cancelled on its details
 * page is listed under the 已失效 tab. Deleting it, 取消 on "确认删除订单？" keeps it, 确定 deletes it.
 * The Compose order list (the preferences' debug row) deletes a finished order from its 删除订单 button too.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MyOrderListActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun cancelKeepsTheOrderAndConfirmDeletesIt() {
        signInWithAFinishedOrder("13900000085", "secret85")

        val screen = Robolectric.buildActivity(MyOrderListActivity::class.java).setup().get()
        val list = { screen.supportFragmentManager.fragments.filterIsInstance<MyOrderListFragment>().first { it.isResumed }.binding.mRecyclerView }
        val row = { (0 until list().childCount).map { list().getChildAt(it) }.singleOrNull { it.findViewById<View>(R.id.itemView) != null } }
        val button = { row()?.findViewById<TextView>(R.id.tvButton) }
        idleUntil { button() != null }

        JobSteps.tap(row()!!)
        val details = shadowOf(screen).nextStartedActivity
        assertEquals(OrderDetailsActivity::class.java.name, details.component?.className)
        assertEquals(JobSteps.userOrders().single().orderNo, details.getStringExtra("myOrderNo"))

        JobSteps.tap(button()!!)
        JobSteps.tapDialogButton("取消")
        JobSteps.settle()
        assertEquals(false, ShadowToast.showedToast("删除成功"))

        JobSteps.tap(button()!!)
        JobSteps.tapDialogButton("确定")
        idleUntil { ShadowToast.showedToast("删除成功") && button() == null }

        // A membership at 99.00 left unpaid (WeChat isn't installed here), cancelled on its details page, is under 已失效
        server.setPrice(1, "VIP会员", 9900)
        JobSteps.openMembershipPayment(9900L).binding.apply { sbWechat.performClick() }.tvBuy.performClick()
        idleUntil { ShadowToast.showedToast("请先安装微信") }
        val unpaid = Robolectric.buildActivity(OrderDetailsActivity::class.java,
            OrderDetailsActivity.newIntent(screen, "", JobSteps.userOrders().single().orderNo)).setup().get()
        idleUntil { unpaid.binding.tvCancel.isShown }
        unpaid.binding.tvCancel.performClick()
        idleUntil { unpaid.binding.tvDel.isShown }
        withText(list(), "已失效")!!.performClick()
        val states = { (0 until list().childCount).mapNotNull { list().getChildAt(it).findViewById<TextView>(R.id.tvState)?.text?.toString() } }
        idleUntil { states() == listOf("已关闭") }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theComposeListDeletesAFinishedOrderFromItsButton() {
        signInWithAFinishedOrder("13900000086", "secret86")

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.binding.setSetting.performClick()
        val host = JobSteps.started(settings, FragmentsActivity::class.java)
        host.supportFragmentManager.fragments.filterIsInstance<PreferenceSettingFragment>().single().binding.llComposeMyOrderDebugClick.performClick()
        val screen = JobSteps.started(host, ComposeMyOrderListActivity::class.java)

        // the finished order's button (its text is its action) asks to delete it; 确定 deletes it
        val button = { drawn(screen); JobSteps.composeNodes(screen).firstOrNull { SemanticsActions.OnClick in it.config &&
            it.children.any { c -> c.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == "删除订单" } } } }
        idleUntil { (button()?.size?.height ?: 0) > 0 }
        button()!!.config[SemanticsActions.OnClick].action!!.invoke()
        JobSteps.settle()
        assertEquals("确认删除订单？", ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_message_message)?.text?.toString())
        JobSteps.tapDialogButton("确定")
        idleUntil { ShadowToast.showedToast("删除成功") && button() == null }
    }

    /** Signs a new user in who has bought a free membership: the order is confirmed at once, so it is finished. */
    private fun signInWithAFinishedOrder(phone: String, password: String) {
        server.addUser(phone, password)
        server.setPrice(1, "VIP会员", 0)
        JobSteps.login(phone, password)
        val pay = JobSteps.openMembershipPayment(0L)
        pay.binding.tvBuy.performClick()
        idleUntil { shadowOf(pay).peekNextStartedActivity()?.component?.className == PaySuccessActivity::class.java.name }
    }

    /** Robolectric draws no window: draws [screen] as a frame does, so that its Compose list lays out the rows it holds. */
    private fun drawn(screen: Activity) = screen.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }

    private fun withText(view: View, text: String): View? = if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { withText(g.getChildAt(it), text) } }
}
