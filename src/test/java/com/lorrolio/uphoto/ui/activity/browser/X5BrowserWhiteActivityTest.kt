package com.lorrolio.uphoto.ui.activity.browser

import android.app.Activity
import android.view.View
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.http.ApiUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The help centre's search page, opened from its home page, closes on 取消. */
@RunWith(RobolectricTestRunner::class)
class X5BrowserWhiteActivityTest {

    @Test
    fun cancelClosesTheSearchPage() {
        // the my tab's help row opens the help centre so
        val my = Robolectric.buildActivity(Activity::class.java).setup().get()
        X5BrowserWhiteActivity.launchWithDefaults(my, ApiUrls.PROBLEM_HOME_URL, "帮助中心")
        val home = JobSteps.started(my, X5BrowserWhiteActivity::class.java)

        home.binding.tvSearch.performClick()
        val search = JobSteps.started(home, X5BrowserWhiteActivity::class.java)
        assertEquals("取消", search.binding.mTitleBar.rightView.text.toString())
        assertEquals(View.GONE, search.binding.tvSearch.visibility)
        search.binding.mTitleBar.rightView.performClick()
        assertTrue(search.isFinishing)
    }
}
