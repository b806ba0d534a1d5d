package com.lorrolio.uphoto.ui.fragment.my

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.http.HttpClient
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.popup.MyDrawerPopupView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A company (set up in the web console) with a sub-account, seen from both accounts. */
@RunWith(RobolectricTestRunner::class)
class CompanySubAccountTest {

    @get:Rule
    val server = JobSteps.Backend()

    /** The sub-account switches into the company from the my page's drawer and gets the shorter menu. */
    @Test
    fun subAccountSwitchesIntoTheCompany() {
        val ownerId = server.addUser("13900000067", "secret67")
        val subId = server.addUser("13900000076", "secret76")
        JobSteps.login("13900000076", "secret76")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.bottomNavigationView.selectedItemId = R.id.tab_my
        var my: MyFragment? = null
        val companyList = MyFragment::class.java.getDeclaredField("companyList").apply { isAccessible = true }
        // its own account alone: no company switch
        idleUntil {
            my = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().singleOrNull()
            my != null && (companyList.get(my) as List<*>).size == 1
        }
        assertEquals(View.GONE, my!!.binding.ivChange.visibility)
        // the owner adds it to his company; the my page asks again when it shows again
        server.addCompany(ownerId, 365, subId)
        main.binding.bottomNavigationView.selectedItemId = R.id.tab_home
        main.binding.bottomNavigationView.selectedItemId = R.id.tab_my
        // own account: the full menu; no paid order, so no invitation entry (a Boolean answer); the drawer's companies have come
        idleUntil {
            my = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().singleOrNull()
            my?.itemAdapter?.items?.size == 8 && my!!.binding.ivInvitation.visibility == View.GONE && (companyList.get(my) as List<*>).size == 2
        }
        my!!.binding.ivChange.performClick()
        val drawer = (main.window.decorView as ViewGroup).children.filterIsInstance<MyDrawerPopupView>().single()
        val companies = drawer.findViewById<RecyclerView>(R.id.mRecyclerView)
        companies.scrollToPosition(1)
        idleUntil { companies.findViewHolderForAdapterPosition(1) != null }
        companies.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil { my!!.itemAdapter.items.map { it.title } == listOf("示例APP", "实名认证", "数据统计", "预约拍摄", "帮助中心") }
    }

    /** The owner's event list, filtered to the sub-account, shows the event it made in the company. */
    @Test
    fun ownerFiltersTheEventListBySubAccount() {
        val ownerId = server.addUser("13900000018", "secret18")
        val subId = server.addUser("13900000019", "secret19")
        server.passCertification(subId, "孙七")
        val company = server.addCompany(ownerId, 365, subId)
        val sub = JobSteps.login("13900000019", "secret19")
        var switched: String? = null
        HttpClient.requestActivityCached(sub, url = "srv/saas/company/senior/photo/changCompany/app?companyId=$company", clazz = String::class.java,
            callback = object : HttpClient.ResponseCallback<String> { override fun onSuccess(data: String) { switched = data } })
        idleUntil { switched != null }
        JobSteps.createEvent(sub, "企业年会", 1)

        val owner = JobSteps.login("13900000018", "secret18")
        val list = JobSteps.openPhotoLiveList(owner)
        // the owner's own account is chosen first: none of his events
        idleUntil { list.mAdapter.headerLayout?.findViewById<View>(R.id.tv_account)?.visibility == View.VISIBLE && list.mAdapter.data.isEmpty() }
        list.mAdapter.headerLayout!!.findViewById<View>(R.id.tv_account).performClick()
        val accounts = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.mRecyclerView)
        // rows: all accounts, the owner, the sub-account
        idleUntil { accounts.adapter?.itemCount == 3 }
        // the popup, sized for its rows, shows all three
        idleUntil { accounts.findViewHolderForAdapterPosition(2) != null }
        JobSteps.tap(accounts.findViewHolderForAdapterPosition(2)!!.itemView)
        idleUntil { list.mAdapter.data.map { it.title.toString() } == listOf("企业年会") }
    }
}
