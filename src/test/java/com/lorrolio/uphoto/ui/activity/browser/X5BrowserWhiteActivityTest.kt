package com.lorrolio.uphoto.ui.activity.browser

import android.app.Activity
import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.http.ApiUrls
import com.lorrolio.uphoto.ui.activity.home.CameraAdapterActivity
import com.lorrolio.uphoto.ui.fragment.browser.X5BrowserFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The help centre's search page, opened from its home page, closes on 取消. The app's web pages (the help centre, the
 * camera adaptation guide) keep links to the app's own pages in the page, open other sites in the phone's browser and
 * load no plain-http content into an https page. What a page asks of the app through its bridge, from the web engine's
 * own thread, reaches the screen: leaving a full-screen video, the storage question before a download, a free album's
 * end reminder, and a save of images that fails is told and ends its spinner.
 */
@RunWith(RobolectricTestRunner::class)
class X5BrowserWhiteActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun cancelClosesTheSearchPage() {
        val home = helpCentre()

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
        val page = engine(helpCentre(my).binding.root)!!
        assertOnlyOwnPagesStay(my, page, ApiUrls.PROBLEM_HOME_URL, ApiUrls.PROBLEM_DETAIL_URL)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun helpCentreLeavesAFullScreenVideoThePageEnds() {
        val help = helpCentre()
        val video = playFullScreen(engine(help.binding.root)!!)
        assertEquals(View.GONE, help.mWebView.visibility)
        fromPage<X5BaseBrowserActivity<*>>(help.binding.root) { it.hideVideoView() }
        assertNull(video.parent)
        assertEquals(View.VISIBLE, help.mWebView.visibility)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun cameraGuideLeavesAFullScreenVideoThePageEnds() {
        val guide = cameraGuide()
        val video = playFullScreen(engine(guide.binding.root)!!)
        fromPage<X5BrowserFragment>(guide.binding.root) { it.hideVideoView() }
        assertNull(video.parent)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun videoDownloadsAskForStorageFirst() {
        val help = helpCentre()
        fromPage<X5BaseBrowserActivity<*>>(help.binding.root) { it.downloadVideo(server.instance.url() + "a.mp4") }
        assertTrue(dialogTexts().any { it.startsWith("映目摄影需要读写权限") })
        ShadowDialog.getLatestDialog().dismiss()
        val guide = cameraGuide()
        fromPage<X5BrowserFragment>(guide.binding.root) { it.downloadVideo(server.instance.url() + "a.mp4") }
        assertTrue(dialogTexts().any { it.startsWith("映目摄影需要读写权限") })
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun helpCentreRemindsWhenAFreeAlbumEnds() {
        val help = helpCentre()
        fromPage<X5BaseBrowserActivity<*>>(help.binding.root) { it.showFreeLiveRemind(System.currentTimeMillis()) }
        assertTrue(dialogTexts().any { it.startsWith("当前相册为免费版本") })
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun helpCentreTellsOfImagesThatFailToSave() {
        val help = helpCentre()
        fromPage<X5BaseBrowserActivity<*>>(help.binding.root) { it.saveImages(arrayOf(server.instance.url() + "cos/missing.jpg")) }
        awaitSaveFailed()
        assertFalse(help.isLoadingShowing())
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun cameraGuideTellsOfImagesThatFailToSave() {
        val page = fromPage<X5BrowserFragment>(cameraGuide().binding.root) { it.saveImages(arrayOf(server.instance.url() + "cos/missing.jpg")) }
        awaitSaveFailed()
        assertFalse(page.isLoadingShowing())
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun cameraGuideOpensOtherSitesInTheBrowser() {
        val my = Robolectric.buildActivity(Activity::class.java).setup().get()
        val page = engine(cameraGuide(my).binding.root)!!
        assertOnlyOwnPagesStay(my, page, ApiUrls.OTG_ADAPTATION_URL, ApiUrls.FTP_ADAPTATION_URL)
    }

    /** The help centre, as the my tab's help row opens it from [from]. */
    private fun helpCentre(from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()): X5BrowserWhiteActivity {
        X5BrowserWhiteActivity.launchWithDefaults(from, ApiUrls.PROBLEM_HOME_URL, "帮助中心")
        return JobSteps.started(from, X5BrowserWhiteActivity::class.java)
    }

    /** The camera adaptation guide, its OTG page first. */
    private fun cameraGuide(from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()): CameraAdapterActivity {
        CameraAdapterActivity.start(from)
        return JobSteps.started(from, CameraAdapterActivity::class.java)
    }

    /** The page's video goes full screen, as the web engine shows it, and is laid out; returns the video's view. */
    private fun playFullScreen(page: WebView): View =
        View(page.context).also {
            shadowOf(page).webChromeClient.onShowCustomView(it, WebChromeClient.CustomViewCallback {})
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100))
        }

    /**
     * The page in [screen] calls [call] on the app's bridge object (inmuu) from the web engine's thread; the main looper
     * then runs. Returns the bridge object.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <B> fromPage(screen: View, call: (B) -> Unit): B {
        val bridge = shadowOf(engine(screen)!!).getJavascriptInterface("inmuu") as B
        var error: Throwable? = null
        Thread { try { call(bridge) } catch (e: Throwable) { error = e } }.apply { start(); join() }
        error?.let { throw it }
        JobSteps.settle()
        return bridge
    }

    /** A save the page asked for has been told failed, and the main looper has run after it. */
    private fun awaitSaveFailed() {
        JobSteps.idleUntil { ShadowToast.getTextOfLatestToast() == "保存失败" }
        JobSteps.settle()
    }

    /** The texts of the latest dialog, once it is showing. */
    private fun dialogTexts(): List<String> {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        return views(dialog.window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }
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
    private fun engine(view: View): WebView? = views(view).filterIsInstance<WebView>().firstOrNull()

    /** [view] and every view inside it, depth first. */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } }.orEmpty())
}
