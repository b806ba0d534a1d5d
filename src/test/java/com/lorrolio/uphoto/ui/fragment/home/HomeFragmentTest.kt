/*
 * Seeds the backend with a certified user whose event holds one photo and is filed under a
 * category, then opens the main screen and polls until the home tab's case list shows that event.
 */
package com.lorrolio.uphoto.ui.fragment.home

import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.ui.activity.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The home tab shows the operator's case categories and, in a category's tab, its open photo lives with published photos. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun homeTabListsTheCasesOfACategory() {
        val userId = server.addUser("13900000008", "secret08")
        server.passCertification(userId, "王五")
        val login = JobSteps.login("13900000008", "secret08")
        val wedding = JobSteps.createEvent(login, "海边婚礼", 1)
        server.addPhoto(JobSteps.albums(login, wedding)[0].id, "IMG_0001.JPG", JobSteps.jpegBytes(64))
        server.addCategory("婚礼", wedding)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single() fails the test unless setup leaves exactly one HomeFragment attached to the
        // main screen.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        idleUntil {
            // singleOrNull and the safe calls give null while the case list or its adapter is
            // missing, so the loop keeps polling until exactly one list holds just this title.
            home.childFragmentManager.fragments.filterIsInstance<HomeCaseListFragment>().singleOrNull()
                ?.adapter?.data?.map { it.title } == listOf("海边婚礼")
        }
    }
}
