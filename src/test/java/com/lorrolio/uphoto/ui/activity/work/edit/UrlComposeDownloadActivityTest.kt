package com.lorrolio.uphoto.ui.activity.work.edit

import android.os.Looper.getMainLooper
import android.view.View
import androidx.core.widget.doAfterTextChanged
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.FragmentsActivity
import com.lorrolio.uphoto.ui.my.setting.PreferenceSettingFragment
import com.lorrolio.uphoto.ui.my.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Compose from a URL, opened from the upload preferences' debug row; a failed download shows its error and retry, on the main thread. */
@RunWith(RobolectricTestRunner::class)
class UrlComposeDownloadActivityTest {

    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun aFailedDownloadReachesTheScreen() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.binding.setSetting.performClick()
        val host = JobSteps.started(settings, FragmentsActivity::class.java)
        val preferences = host.supportFragmentManager.fragments.filterIsInstance<PreferenceSettingFragment>().single()
        // the debug build's row (a release build hides it); its feed address has no host here
        preferences.binding.llUrlComposeDebugClick.performClick()
        val screen = JobSteps.started(host, UrlComposeDownloadActivity::class.java)
        val failed = screen.getString(R.string.url_compose_download_failed)
        idleUntil { screen.binding.tvRetry.visibility == View.VISIBLE }
        assertEquals(failed, screen.binding.tvStatus.text.toString())

        // a retry fails the same way, and its error is shown on the main thread
        var shownOn: Thread? = null
        screen.binding.tvStatus.doAfterTextChanged { if (it.toString() == failed) shownOn = Thread.currentThread() }
        screen.binding.tvRetry.performClick()
        idleUntil { shownOn != null }
        assertSame(getMainLooper().thread, shownOn)
        assertEquals(View.GONE, screen.binding.progressBar.visibility)
    }
}
