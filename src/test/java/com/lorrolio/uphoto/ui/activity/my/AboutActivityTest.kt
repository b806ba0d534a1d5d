/*
 * Checks the about screen's update flow end to end: a local HTTP host serves a known byte array as
 * the APK, the backend publishes a version that points at it, and the test walks from the main
 * screen's 我的 tab through settings and about to 检查更新. The host has to be started before
 * publishVersion, because the download address needs the port it was given. After the update
 * button is tapped, the test waits until the file in externalCacheDir reaches full size, then
 * compares the dialog's button text and the bytes.
 */
package com.lorrolio.uphoto.ui.activity.my

import android.Manifest
import android.view.View
import android.widget.TextView
import com.lorrolio.uphoto.JobSteps
import com.lorrolio.uphoto.JobSteps.idleUntil
import com.lorrolio.uphoto.R
import com.lorrolio.uphoto.ui.activity.MainActivity
import com.lorrolio.uphoto.ui.fragment.my.MyFragment
import com.lorrolio.uphoto.ui.my.setting.SettingActivity
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.InetSocketAddress

/** 检查更新 on the about screen offers the published version; its download ends on 下载完成，点击安装. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class AboutActivityTest {

    /**
     * Each test gets its own JobSteps.Backend as a JUnit rule; users and the published version are
     * set on it before any screen starts.
     */
    @get:Rule
    val server = JobSteps.Backend()

    @Test
    fun downloadEndsReadyToInstall() {
        // the published APK, on its download host
        val apk = ByteArray(300_000) { it.toByte() }
        // Port 0 lets the system choose a free port, which is read back from host.address.
        val host = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply { start() }
        // Sends a Content-Length equal to the array size, then writes the whole array.
        host.createContext("/app.apk") { it.sendResponseHeaders(200, apk.size.toLong()); it.responseBody.use { out -> out.write(apk) } }
        // Int.MAX_VALUE is the largest Int, so no version code can be above it.
        server.instance.publishVersion(Int.MAX_VALUE, "9.9.9", "修复问题", "http://127.0.0.1:${host.address.port}/app.apk", false)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)

        server.addUser("13900000097", "secret97")
        val main = JobSteps.started(JobSteps.login("13900000097", "secret97"), MainActivity::class.java)
        JobSteps.tap(main.binding.bottomNavigationView.findViewById(R.id.tab_my))
        // ivSetting0 exists only once MyFragment is attached; looking it up earlier gives null and
        // the !! throws.
        idleUntil { main.supportFragmentManager.fragments.any { it is MyFragment } }
        JobSteps.tap(main.findViewById<View>(R.id.ivSetting0)!!)
        val settings = JobSteps.started(main, SettingActivity::class.java)
        JobSteps.tap(settings.binding.setAbout)
        val about = JobSteps.started(settings, AboutActivity::class.java)
        JobSteps.tap(about.binding.menuCheckVersion)
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_update_name)?.text == "9.9.9" }
        val dialog = ShadowDialog.getLatestDialog()
        JobSteps.tap(dialog.findViewById<View>(R.id.tv_update_update))

        // The expected name is app_name plus "_v9.9.9.apk", in the about screen's external cache
        // directory.
        val file = File(about.externalCacheDir, about.getString(R.string.app_name) + "_v9.9.9.apk")
        // The check is on the length, not on whether the file exists, because the file grows while
        // the download runs; 300000 means it is complete.
        idleUntil { file.length() == apk.size.toLong() }
        // Lets the completion update reach the dialog before its text is read.
        JobSteps.settle()
        assertEquals("下载完成，点击安装", dialog.findViewById<TextView>(R.id.tv_update_update).text.toString())
        assertArrayEquals(apk, file.readBytes())
        host.stop(0)
    }
}
