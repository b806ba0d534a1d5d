package com.lorrolio.uphoto.ui.activity.browser

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.ui.activity.home.CameraAdapterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The help centre's search page, opened from its home page, closes on 取消. The app's web pages (the help centre, the
 * camera adaptation guide) keep links to the app's own pages in the page, open other sites in the phone's browser and
 * load no plain-http content into an https page.
 */
@RunWith(RobolectricTestRunner::class)
class X5BrowserWhiteActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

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

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun helpCentreOpensOtherSitesInTheBrowser() {
        val my = Robolectric.buildActivity(Activity::class.java).setup().get()
        X5BrowserWhiteActivity.launchWithDefaults(my, ApiUrls.PROBLEM_HOME_URL, "帮助中心")
        val page = engine(JobSteps.started(my, X5BrowserWhiteActivity::class.java).binding.root)!!
        assertOnlyOwnPagesStay(my, page, ApiUrls.PROBLEM_HOME_URL, ApiUrls.PROBLEM_DETAIL_URL)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun cameraGuideOpensOtherSitesInTheBrowser() {
        val my = Robolectric.buildActivity(Activity::class.java).setup().get()
        CameraAdapterActivity.start(my)
        val page = engine(JobSteps.started(my, CameraAdapterActivity::class.java).binding.root)!!
        assertOnlyOwnPagesStay(my, page, ApiUrls.OTG_ADAPTATION_URL, ApiUrls.FTP_ADAPTATION_URL)
    }

    /**
     * The page refuses plain-http content; then follows links, as the page's engine asks the app about each: another
     * site, a local file, then [ownPage] and an event's page on the backend.
     */
    private fun assertOnlyOwnPagesStay(from: Activity, page: WebView, opened: String, ownPage: String) {
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.settings.mixedContentMode)
        val client = shadowOf(page).webViewClient
        client.shouldOverrideUrlLoading(page, "https://www.other.example/pay")
        val browser = shadowOf(from).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser?.action)
        assertEquals("https://www.other.example/pay", browser?.dataString)
        client.shouldOverrideUrlLoading(page, "file:///sdcard/Download/a.html")
        assertEquals(opened, shadowOf(page).lastLoadedUrl)
        client.shouldOverrideUrlLoading(page, ownPage)
        assertEquals(ownPage, shadowOf(page).lastLoadedUrl)
        client.shouldOverrideUrlLoading(page, server.instance.url() + "live/1")
        assertEquals(server.instance.url() + "live/1", shadowOf(page).lastLoadedUrl)
    }

    /** The first web engine view (the X5 view's system WebView) in [view]. */
    private fun engine(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { engine(g.getChildAt(it)) } }
}
